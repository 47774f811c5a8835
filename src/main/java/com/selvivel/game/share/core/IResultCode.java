/*
 * Result codes: zero is success and each negative value is one kind of failure.
 */
package com.selvivel.game.share.core;

/**
 * 结果码
 */
interface IResultCode {
	int SUCCESS = 0;
	int INVAILED = -1;
	int UNAUTHORIZED = -2;
	int AUTHORIZE_FAIL = -3;
	int CANCEL = -4;
	int FAILURE = -5;
}
