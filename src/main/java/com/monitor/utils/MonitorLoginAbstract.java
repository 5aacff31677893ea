/*
 * Base class whose constructor calls the abstract login at once, so login runs before subclass
 * field initializers.
 */
package com.monitor.utils;

public abstract class MonitorLoginAbstract {
	
	public MonitorLoginAbstract(String mIp, String mPort, String mUser, String mPassword,String mChannel){
		login(mIp,mPort,mUser,mPassword,mChannel);
	}
	
	public abstract void login(String mIp, String mPort, String mUsername,String mPassword,String mChannel);
	
}
