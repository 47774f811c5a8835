/*
 * Shares an IShareable by opening the device's SMS composer with the message body filled in.
 * onShare starts the composer and then reports success at once, so success means the composer was
 * launched, not that a message was sent. A second routine builds an image-attached send intent
 * aimed at the system MMS package.
 */
package com.selvivel.game.share.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvivel.game.R;
import com.selvivel.game.share.core.IShareable;
import com.selvivel.game.share.core.Sharer;

public class SmsSharer extends Sharer {
	
	public SmsSharer(Context context) {
		super(context, "短信", context.getResources().getDrawable(R.drawable.share_sms_icon));
	}
	
	@Override
	protected void onShare(IShareable shareable) {
		this.sendTextMsg(shareable);
		
		this.notifyShareSuccess(shareable);
	}
	
	private void sendTextMsg(IShareable shareable){
		Uri smsToUri = Uri.parse("smsto:");
		          
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);          
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With a null link the body is the content alone; otherwise the link is appended with no
		// separator, so content "Play " and link "x.io" give "Play x.io".
		sendIntent.putExtra("sms_body", shareable.getLink() == null ? shareable.getContent() : shareable.getContent() + shareable.getLink()); 		  

		context.startActivity(sendIntent);
	}
	
	private void sendMediaMsg(IShareable shareable){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only the first image path is attached; an empty image list makes get(0) throw.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareable.getImagePaths().get(0)));
		intent.putExtra("subject", "豆豆游戏");
		intent.putExtra("address", "");
		String message = shareable.getLink() == null ? shareable.getContent() : shareable.getContent() + shareable.getLink();
		intent.putExtra("sms_body", message); 
		intent.putExtra(Intent.EXTRA_TEXT, message);
		  
		intent.setType("image/*");
		intent.setPackage("com.android.mms");
		context.startActivity(intent);
	}

}
