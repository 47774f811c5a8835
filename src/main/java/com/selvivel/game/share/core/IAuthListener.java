/*
 * Callback for an authorization attempt: success, failure with detail text, or cancel.
 */
package com.selvivel.game.share.core;

public interface IAuthListener {

	void onAuthSuccess();

	void onAuthFailure(String detail);
	
	void onAuthCancel();

}
