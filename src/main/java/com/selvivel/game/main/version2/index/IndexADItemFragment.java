/*
 * Shows one advertisement as a full-width image and opens its link when tapped. The ADInfo must
 * arrive as a serializable argument under AD_INFO before the view is created. onCreateView reads
 * it, sets this fragment as the root's click listener and starts the image load. Once the image
 * has loaded, the view is resized to the screen width, with its height scaled to keep the bitmap's
 * aspect ratio.
 */
package com.selvivel.game.main.version2.index;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.entity.ADInfo;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.utils.DisplayUtil;

public class IndexADItemFragment extends BaseFragment implements View.OnClickListener {
    public static final String AD_INFO = "adInfo";

    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String IMG = "img";

    private ImageView ivAD;

    private ADInfo adInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.index_fragment_ad, container, false);

        ivAD = (ImageView) root.findViewById(R.id.iv_ad);
        adInfo = (ADInfo) getArguments().getSerializable(AD_INFO);
        root.setOnClickListener(this);
        showAD(adInfo);

        return root;
    }

    private void showAD(ADInfo adInfo) {
        ImageLoader.getInstance().displayImage(ImageUtil.getSmallImageUrl(adInfo.img), ivAD, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int deviceScreenWidth = DisplayUtil.getScreenSize().widthPixels;

                // Integer multiplication runs before division, so the ratio is not cut down to
                // zero. For example, a screen width of 1080 and a 600x300 bitmap give 1080*300/600
                // = 540. Math.round receives an int here, so it changes nothing.
                int height = Math.round(deviceScreenWidth * loadedImage.getHeight() / loadedImage.getWidth());
                view.getLayoutParams().width = deviceScreenWidth;
                view.getLayoutParams().height = height;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Opens the url of the adInfo stored in onCreateView, using MainActivity.
        MainActivity.start(getActivity(), adInfo.url);
    }

}
