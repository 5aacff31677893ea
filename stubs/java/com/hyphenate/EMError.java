// Stand-in for the chat SDK's error codes (com.hyphenate.EMError): the codes the chat client
// stand-in reports.
package com.hyphenate;

public class EMError {
	public static final int USER_ALREADY_LOGIN = 200;
	public static final int USER_AUTHENTICATION_FAILED = 202;
	public static final int USER_NOT_FOUND = 204;
	public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
}
