/*
 * Wraps an XWalkView as the app's web page host, serving both the DDWebInterface calls its owner
 * makes and the DDInnerJsInterface calls that come back from page script. setUpWebView must run
 * first: it stores the activity, installs the resource and UI clients, exposes a DDInnerJS object
 * to page JavaScript and registers two float-button handlers with the Core event hub.
 * MyResourceClient passes load events to the DDResourceListener the owner sets. MyUIClient turns
 * page alert, confirm, prompt and beforeunload calls into native dialogs and screens file uploads
 * by external storage state. Back navigation steps back one history entry, or finishes the
 * activity at the first page.
 */
package com.selvivel.game.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.EditText;
import android.widget.Toast;

import com.selvivel.game.R;
import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;

import java.io.File;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class DDWebView extends XWalkView implements DDInnerJsInterface  , DDWebInterface {
    
    /**
     * Host activity set by setUpWebView; the dialogs, the float-button event filters and back
     * navigation all read it, so they depend on setup having run.
     */
    FragmentActivity activity = null;
    /**
     * Bridge object exposed to page script; it reports script requests back through the innerJs
     * methods below, and while it is null the float-button handlers do nothing.
     */
    DDInnerJS ddInnerJS;
    /**
     * Receiver of load start, progress, finish and error events, set after construction;
     * onLoadStarted, onLoadFinished, onProgressChanged and onReceivedLoadError check it for null
     * before forwarding.
     */
    DDResourceListener resourceListener;
    
    AudioManager audioManager;
    
	public DDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDWebView(Context context, Activity activity) {
        super (context, activity);
    }
   
    /**
     * Order matters: the activity is stored before anything reads it, and the bridge gets this
     * view as its listener before it is exposed, so script requests land in innerJsRealod,
     * innerJsLoadURL and innerJsGoBack. The float-button handlers registered at the end stay
     * registered until webOnDestroy removes them.
     */
    @Override
    public void setUpWebView(FragmentActivity activity) {
    	this.activity = activity;
    	
    	setResourceClient(new MyResourceClient(this));
        setUIClient(new MyUIClient(this));
        ddInnerJS = new DDInnerJS(activity, new Handler());
        ddInnerJS.setWebOperationListener(this);
        addJavascriptInterface(ddInnerJS, "DDInnerJS");
        
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        addFloatButtonEvent();
    }
    
    //分享
    private Core.EventHandler shareEventHandler = new Core.EventHandler() {
        @Override
        public void onReceiveEvent(String event, Object... data) {
            // The first event datum must be this view's activity, so only an event sent for this
            // activity triggers a share; the event must carry at least one datum.
            if (data[0] != activity) return;
            if (ddInnerJS != null) {
                ddInnerJS.share();
            }
        }
    };
    
    //返回上一层
    private Core.EventHandler goBackEventHandler = new Core.EventHandler() {
        @Override
        public void onReceiveEvent(String event, Object... data) {
            // Same activity filter as the share handler, then one history step back, or finishing
            // the activity when there is no earlier page.
            if (data[0] != activity) return;
            if (ddInnerJS == null) return;
            if(!historyGoBack()) {
                activity.finish();
            }
        }
    };
    
    /**
     * Registers both handlers under the share and exit event keys; removeFloatButtonEvent must
     * pass the very same instances, which is why they are held in fields.
     */
    private void addFloatButtonEvent() {
        Core.getInstance().addEvent(STATIC.FLOAT_SHARE, shareEventHandler);
        Core.getInstance().addEvent(STATIC.FLOAT_EXIT, goBackEventHandler);
    }
    
    private void removeFloatButtonEvent() {
        Core.getInstance().removeEvent(STATIC.FLOAT_SHARE, shareEventHandler);
        Core.getInstance().removeEvent(STATIC.FLOAT_EXIT, goBackEventHandler);
    }
    
    @Override
    public void setResourceListener(DDResourceListener resourceListener) {
    	this.resourceListener = resourceListener;
    }

    /**
     * Clears the view's cache including disk files, as the true argument asks;
     * DDWebViewFrameLayout calls this when it is detached from its window.
     */
    @Override
    public void webFinish() {
    	clearCache(true);
    }
    
    /**
     * load with null content makes XWalkView fetch the URL itself; script requests from
     * innerJsLoadURL also come through here.
     */
    @Override
    public void loadUrl(String url) {
    	load(url, null);
    }
    
    /**
     * Pauses JavaScript timers, turns off the view's sound effects and marks the view hidden;
     * webOnResume undoes each step in the same order.
     */
    @Override
    public void webOnPause() {
    	pauseTimers();
        setSoundEffectsEnabled(false);
        onHide();
    }
    
    @Override
    public void webOnResume() {
    	resumeTimers();
        setSoundEffectsEnabled(true);
        onShow();
    }
    
    /**
     * Destroys the view, then removes the handlers that setUpWebView registered with Core.
     */
    @Override
    public void webOnDestroy() {
    	onDestroy();
    	removeFloatButtonEvent();
    }
    
    
    /**
     * Activity results and new intents are passed on to the XWalkView unchanged.
     */
    @Override
    public void webOnActivityResult(int requestCode, int resultCode, Intent data) {
    	onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void webOnNewIntentt(Intent intent) {
    	onNewIntent(intent);
    }
    
    /**
     * RELOAD_NORMAL reloads with the usual cache use rather than bypassing the cache; script
     * reload requests use the same mode.
     */
    @Override
    public void webReload() {
    	reload(RELOAD_NORMAL);
    }
    
    @Override
	public void innerJsRealod() {
    	reload(RELOAD_NORMAL);
    }
    
    
    @Override
	public void innerJsLoadURL(String url) {
    	loadUrl(url);
    }

	/**
	 * Script back request: historyGoBack returns false when no earlier page exists, and the
	 * activity is closed instead.
	 */
	@Override
	public void innerJsGoBack() {
		boolean isGoBack = historyGoBack();
		//最顶层
		if (!isGoBack) {
			activity.finish();
		}
	}
    
    
    
    /**
     * Forwards XWalk load events to resourceListener, with isReady limiting progress reports to
     * the span between a matching page start and the next finish.
     */
    class MyResourceClient extends XWalkResourceClient {
    	/**
    	 * Set only when a started URL equals the view's current URL, and cleared on any finish;
    	 * while false, progress values are not forwarded.
    	 */
    	boolean isReady = false;
    	public MyResourceClient(XWalkView view) {
    		super(view);
    	}
        
        @Override
        public WebResourceResponse shouldInterceptLoadRequest(XWalkView view,
				String url) {
			// Every request URL, sub-resources included, is offered to the listener's openInApp;
			// the result is ignored and loading carries on through the default path. With
			// DDWebViewFrameLayout as listener, an index URL opens the index tab.
			resourceListener.openInApp(url);
			return super.shouldInterceptLoadRequest(view, url);
		}

        @Override
        public void onLoadStarted(XWalkView view, String url) {
            // Comparing with view.getUrl() skips starts for URLs other than the one the view
            // reports as its page.
            if(resourceListener != null && url.equals(view.getUrl())) {
            	resourceListener.onResLoadStart(view, url);
            	isReady = true;
            }
            super.onLoadStarted(view, url);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            if(resourceListener != null) {
            	resourceListener.onResLoadFinished(view, url);
            	isReady = false;
            }
            super.onLoadFinished(view, url);
        }
        
        @Override
        public void onProgressChanged(XWalkView view,
                int progressInPercent) {
        	
        	// Example: a matching start sets isReady, so progress 40 and then 100 reach the
        	// listener; onLoadFinished clears it, and later values are dropped until the next
        	// matching start.
        	if (resourceListener != null && isReady) {
        		resourceListener.onResProgressChanged(view, progressInPercent);
			}
        	
            super.onProgressChanged(view, progressInPercent);
        };
        
        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode,
                String description, String failingUrl) {
        	if (resourceListener != null) {
        		resourceListener.onResReceivedLoadError(view, errorCode, description, failingUrl);
			}
        	super.onReceivedLoadError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Shows page alert, confirm and prompt calls as AlertDialogs. mDialog keeps only the most
     * recently shown one. A touch outside does not close them, since that would answer nothing.
     */
    class MyUIClient extends XWalkUIClient {
        
    	public MyUIClient(XWalkView view) {
			super(view);
		}

		/**
		 * Input box of the latest prompt dialog; the prompt's OK button reads its text from this
		 * field at click time.
		 */
		EditText mPromptText;
    	
    	/**
    	 * Button labels shared by the alert, confirm and prompt dialogs.
    	 */
    	String mOkButton = "确定";
    	String mCancelButton = "取消";
    	
    	Dialog mDialog;
    	
    	/**
    	 * True only when external storage reports the mounted state; a read-only mount counts as
    	 * absent.
    	 */
    	private boolean ExistSDCard() { 
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
                return true; 
            } else{ 
                return false; 
            } 
        } 
    	
    	/**
    	 * Free external storage in whole megabytes: 4096-byte blocks with 5,000 available give
    	 * 20,480,000 bytes, which divides down to 19 MB because integer division drops the
    	 * fraction.
    	 */
    	public long getSDFreeSize() { 
            //取得SD卡文件路径 
            File path = Environment.getExternalStorageDirectory();  
            //获取单个数据块的大小(Byte) 
            StatFs sf = new StatFs(path.getPath());  
            long blockSize = sf.getBlockSize(); 
            //空闲的数据块的数量 
            long freeBlocks = sf.getAvailableBlocks();  
            //返回SD卡空闲大小 
            return (freeBlocks * blockSize)/1024 /1024; //单位MB 
        } 
    	
    	/**
    	 * Builds an android.resource URI from the launcher icon's package and type names with the
    	 * entry name null; openFileChooser hands it to the upload callback whenever it declines to
    	 * open the chooser.
    	 */
    	private Uri getEmptyUri() {
    		Resources r = activity.getResources();
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    r.getResourcePackageName(R.drawable.ic_launcher) + "/" +
                    r.getResourceTypeName(R.drawable.ic_launcher) + "/" +
                    "null" );
            Log.e("", "地址:" + uri);
            return uri;
    	}

		@Override
		public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
			super.onFullscreenToggled(view, enterFullscreen);
		}

        @Override
        public boolean onJavascriptModalDialog(XWalkView view,
                JavascriptMessageType type, String url, String message,
                String defaultValue, XWalkJavascriptResult result) {
            // Each listed type ends in one of the three dialog builders, all of which return
            // false; any other type gets the default handling.
            switch(type) {
                case JAVASCRIPT_ALERT:
                    return onJsAlert(view, url, message, result);
                case JAVASCRIPT_CONFIRM:
                    return onJsConfirm(view, url, message, result);
                case JAVASCRIPT_PROMPT:
                    return onJsPrompt(view, url, message, defaultValue, result);
                case JAVASCRIPT_BEFOREUNLOAD:
                    // Reuse onJsConfirm to show the dialog.
                    return onJsConfirm(view, url, message, result);
            }
            return super.onJavascriptModalDialog(view, type, url, message, defaultValue, result);
        }

        /**
         * Title is the given URL followed by a fixed suffix; the builders pass view.getUrl() here
         * rather than their own url argument.
         */
        private String getJsAlertTitle(String url) {
            return url + " 的网页显示:";
        }

        private boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        	
        	// Held as final so the button and key listeners can answer the script call after this
        	// method has returned.
        	final XWalkJavascriptResult fResult = result; 
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            // OK confirms; the back key also confirms and returns false so the dialog's own cancel
            // handling still closes it, while any other key returns true and is consumed.
            dialogBuilder
                .setTitle(getJsAlertTitle(view.getUrl()))
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(mOkButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fResult.confirm();
                        dialog.dismiss();
                    }
                }).setOnKeyListener(new  DialogInterface.OnKeyListener() {
                	 @Override 
                     public boolean onKey(DialogInterface dialog, int keyCode, 
                         KeyEvent event) {    
                 		if (keyCode == KeyEvent.KEYCODE_BACK) {
                 			fResult.confirm();
                            return false;
                 		}
                         return true;
                     } 
                });
            
            mDialog = dialogBuilder.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            return false;
        }

        private boolean onJsConfirm(XWalkView view, String url, String message,
                XWalkJavascriptResult result) {
        	// OK confirms and Cancel cancels; the back key also cancels, so a beforeunload dialog
        	// dismissed with back keeps the current page.
        	final XWalkJavascriptResult fResult = result; 
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder
                .setTitle(getJsAlertTitle(view.getUrl()))
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(mOkButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fResult.confirm();
                        dialog.dismiss();
                    }
            }).setNegativeButton(mCancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fResult.cancel();
                    dialog.dismiss();
                }
            }).setOnKeyListener(new  DialogInterface.OnKeyListener() {
            	 @Override 
                 public boolean onKey(DialogInterface dialog, int keyCode, 
                     KeyEvent event) {    
             		if (keyCode == KeyEvent.KEYCODE_BACK) {
             			fResult.cancel();
                        return false;
             		}
                     return true;
                 }
            });
            mDialog = dialogBuilder.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            return false;
        }

        private boolean onJsPrompt(XWalkView view, String url, String message
                , String defaultValue, XWalkJavascriptResult result) {
        	
           final XWalkJavascriptResult fResult = result; 
           
           AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
           dialogBuilder
               .setTitle(getJsAlertTitle(view.getUrl()))
               .setMessage(message)
               .setCancelable(true)
               .setPositiveButton(mOkButton, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       fResult.confirmWithResult(mPromptText.getText().toString());
                       dialog.dismiss();
                   }
           }).setNegativeButton(mCancelButton, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   fResult.cancel();
                   dialog.dismiss();
               }
           }).setOnKeyListener(new  DialogInterface.OnKeyListener() {
           	 @Override 
                public boolean onKey(DialogInterface dialog, int keyCode, 
                    KeyEvent event) {    
            		if (keyCode == KeyEvent.KEYCODE_BACK) {
            			fResult.cancel();
                       return false;
            		}
                    return true;
                }
           });
           
           // The box starts with the page's default value fully selected, so typing replaces it;
           // OK answers with its text through confirmWithResult, while Cancel and back answer with
           // cancel.
           mPromptText = new EditText(activity);
           mPromptText.setVisibility(View.VISIBLE);
           mPromptText.setText(defaultValue);
           mPromptText.selectAll();
           dialogBuilder.setView(mPromptText);
           
           mDialog = dialogBuilder.create();
           mDialog.setCanceledOnTouchOutside(false);
           mDialog.show();
           return false;
        }
       
        @Override
        public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        	
        	// Checks in order for missing storage, then for under 10 MB free; either case shows a
        	// toast and still answers uploadFile with getEmptyUri so the page's upload gets a
        	// reply. Example: 9 MB free takes the second branch, while 10 MB opens the normal
        	// chooser.
        	if (!ExistSDCard()) {
        		Toast.makeText(activity, "未检测到SD卡,请插卡后再试.", Toast.LENGTH_LONG).show();
        		uploadFile.onReceiveValue(getEmptyUri());
			}else if (getSDFreeSize() < 10) {//容量小于10M,不上传
				Toast.makeText(activity, "存储空间不足,请清理后再试.", Toast.LENGTH_LONG).show();
				uploadFile.onReceiveValue(getEmptyUri());
			}else {
				super.openFileChooser(view, uploadFile, acceptType, capture);
			}
        }
        
        
    }

	/**
	 * Moves back one history entry when one exists and returns true; false tells the float-button
	 * handler and innerJsGoBack to finish the activity.
	 */
	@Override
	public boolean historyGoBack() {
		if (getNavigationHistory().canGoBack()) {
			getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
			return true;
		}
		return false;
	}
}
