/*
 * Stand-in for the Crosswalk web engine, which no registry serves: answers a page's dialogs and
 * file chooser.
 */
package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

public class XWalkUIClient {

    public enum JavascriptMessageType {
        JAVASCRIPT_ALERT, JAVASCRIPT_CONFIRM, JAVASCRIPT_PROMPT, JAVASCRIPT_BEFOREUNLOAD
    }

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message,
            String defaultValue, XWalkJavascriptResult result) {
        // Every dialog is cancelled without being shown here; Crosswalk's own client shows it to
        // the user.
        result.cancel();
        return false;
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    /** No file is chosen here: the page is answered with none. */
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
