// Stand-in for the chat SDK's options (com.hyphenate.chat.EMOptions): kept, not acted on, by the
// chat client stand-in.
package com.hyphenate.chat;

public class EMOptions {
	private boolean acceptInvitationAlways = true;
	private boolean autoLogin = true;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public boolean getAcceptInvitationAlways() {
		return acceptInvitationAlways;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean getAutoLogin() {
		return autoLogin;
	}
}
