/*
 * Holds no state or behavior, and its private constructor blocks instantiation.
 */
package com.selvivel.game.share.sms;

public class SmsHelper {
	
	private SmsHelper(){
		//empty
	}

}
