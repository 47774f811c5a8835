/*
 * Stand-in for the QQ SDK, a sign-in and share service that no registry serves: hears how a
 * request handed to QQ ended.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
