/*
 * Logs in to a device through the native INetSDK library and stores what the device reports in
 * fields, most of them static so that every instance shares the last login. The superclass
 * constructor calls login, so building an instance performs the whole login. Because of that
 * order, the instance fields that have initializers (iChannel, nSpecCap and the two capability
 * objects) are assigned after login returns and replace whatever login set; nExtraChnNum and
 * nExtraAlarmOutPortNum keep login's values. The stream capability query runs on a background
 * thread and may finish after the constructor returns.
 */
package com.monitor.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fHaveReConnect;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fSubDisConnect;
import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_DSPENCODECAP_INFO;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_DEVICEINFO;
import com.company.NetSDK.NET_IN_MEMBERNAME;
import com.company.NetSDK.NET_OUT_MEMBERNAME;
import com.company.NetSDK.NET_PARAM;
import com.company.NetSDK.SDKDEV_DSP_ENCODECAP_EX;
import com.company.NetSDK.SDK_DEV_ENABLE_INFO;
import com.company.NetSDK.SDK_DEV_FUNC;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;

@SuppressLint("UseValueOf")
public class DahuaMonitorLogin extends MonitorLoginAbstract{

	
	//保存当前登陆设备句柄
	public static long m_loginHandle = 0;
	/**
	 * Stays 0 until the background capability query sets it, and stays 0 if both the old-style and
	 * the new-style query fail.
	 */
	public static int nStreaMask = 0x0;
	static NET_DEVICEINFO deviceInfo;
	static boolean m_speedCtrl; 
	static int m_schedule;
	static CFG_CAP_ALARM_INFO stCfgCapAlarm = new CFG_CAP_ALARM_INFO();
	private int nExtraChnNum;
	private int iChannel = 1; 
	private int nExtraAlarmOutPortNum;
	private SDKDEV_DSP_ENCODECAP_EX stEncodeCapOld = new SDKDEV_DSP_ENCODECAP_EX();
	private CFG_DSPENCODECAP_INFO stEncodeCapNew = new CFG_DSPENCODECAP_INFO();
	/**
	 * Login type passed to LoginEx; login sets it to the same value again just before the call.
	 */
	private int nSpecCap = 20;// 默认登录类型
	public  DahuaMonitorLogin(String mIp, String mPort, String mUser, String mPassword,String mChannel) {
		super(mIp, mPort, mUser, mPassword,mChannel);
	}

	public void login(String mIp, String mPort, String mUser,
			String mPassword,String mChannel) {
		Log.e("kestrel", "登录大华监控了~!!!!!!!");
		// The native libraries are loaded before Init and the other INetSDK calls.
		INetSDK.LoadLibrarys();
		// 设置日志信息
        LOG_SET_PRINT_INFO logInfo = new LOG_SET_PRINT_INFO();
        logInfo.bSetFilePath = true;
        
		INetSDK.Init(new DeviceDisConnect());

		INetSDK.SetConnectTime(4000, 3);

		NET_PARAM stNetParam = new NET_PARAM();
		stNetParam.nWaittime = 6000;
		stNetParam.nSearchRecordTime = 30000;
		INetSDK.SetNetworkParam(stNetParam);

		// The handle is static, so a second login first logs out the handle left by the previous
		// one; zero means no active login.
		if (0 != m_loginHandle) {
			INetSDK.Logout(m_loginHandle);
			m_loginHandle = 0;
		}
        deviceInfo = new NET_DEVICEINFO();
        Integer error = new Integer(0);
        INetSDK.SetAutoReconnect(new DeviceReConnect());
        INetSDK.SetSubconnCallBack(new DeviceSubDisConnect());
        INetSDK.SetDVRMessCallBack(new Test_CB_fMessageCallBack());
        String strIp = mIp;
        String strPort = mPort;
        String strUser = mUser;
        String strPassword = mPassword;
        String strChannel = mChannel;
        
		int nDevPort = 0;
		// A non-numeric port or channel prints the trace and returns before LoginEx, so
		// m_loginHandle stays 0, for example when the port is "abc".
		try {
			nDevPort = Integer.parseInt(strPort);
			iChannel = Integer.parseInt(strChannel);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		nSpecCap = 20;
	        
	        //调用登录接口登录
		m_loginHandle = INetSDK.LoginEx(strIp, nDevPort, strUser,
				strPassword, nSpecCap, null, deviceInfo, error);
		if(0 != m_loginHandle) {
            // The stream capability query blocks for up to 3000 ms plus 10000 ms, so it runs on
            // its own thread instead of the caller's.
            final int nQueryChannel = iChannel;
            final SDKDEV_DSP_ENCODECAP_EX encodeCapOld = new SDKDEV_DSP_ENCODECAP_EX();
            final CFG_DSPENCODECAP_INFO encodeCapNew = new CFG_DSPENCODECAP_INFO();
            new Thread(new Runnable() {
				@Override
				public void run() {
                	// Tries the older query (type 45, 3000 timeout) first; only if it fails does
                	// it fall back to getDevConfig with a 1024 * 70 = 71680-char buffer.
                	boolean bRet = INetSDK.QueryDevState(m_loginHandle, 45, 
                			encodeCapOld, 3000);
                	if (bRet)
                	{
                		Log.e("kestrel", "nStreaMask是stEncodeCapOld的");
                		nStreaMask = encodeCapOld.dwStreamCap;
                	}
                	else
                	{
                		bRet = getDevConfig(FinalVar.CFG_CMD_HDVR_DSP, encodeCapNew, m_loginHandle, nQueryChannel, 1024 * 70); 
            			if (bRet)
            			{
            				Log.e("kestrel", "nStreaMask是stEncodeCapNew的");
                    		nStreaMask = encodeCapNew.dwStreamCap;
            			}
                	}   
                	Log.e("kestrel", "nStreaMask是" + nStreaMask);
				}
            }).start();

			NET_IN_MEMBERNAME szChnBuf = new NET_IN_MEMBERNAME();
			szChnBuf.szCommand = new String();

			NET_OUT_MEMBERNAME szMemberInfo = new NET_OUT_MEMBERNAME(50, 260);
			INetSDK.GetMemberNames(m_loginHandle, szChnBuf, szMemberInfo, 3000);
			
			// Reset before the query so that a failed QuerySystemInfo leaves false and 0, not
			// values from an earlier login.
			m_speedCtrl = false;
			m_schedule = 0; 
			
			SDK_DEV_ENABLE_INFO stEnableInfo = new SDK_DEV_ENABLE_INFO();
			if (INetSDK.QuerySystemInfo(m_loginHandle, 0x1a, stEnableInfo, 3000)) 
			{
				// Any nonzero entry enables speed control, while m_schedule keeps the raw value of
				// its entry.
				if (0 != stEnableInfo.IsFucEnable[SDK_DEV_FUNC.EN_PLAYBACK_SPEED_CTRL])
				{
					m_speedCtrl = true;
				}
				m_schedule = stEnableInfo.IsFucEnable[SDK_DEV_FUNC.EN_SCHEDULE];
			}
			
			// Replaced on every login; if the query fails, the new object stays in its default
			// state.
			stCfgCapAlarm = new CFG_CAP_ALARM_INFO();
			char[] szOutBuffer = new char[10240];
			Integer stError = new Integer(0);	
			if(INetSDK.QueryNewSystemInfo(m_loginHandle, FinalVar.CFG_CAP_ALARM, 0, szOutBuffer, stError, 5000))
			{
				INetSDK.ParseData(FinalVar.CFG_CAP_ALARM, szOutBuffer, stCfgCapAlarm, null);
			}
			nExtraChnNum = deviceInfo.byChanNum;
			
			// When the device reports -1 channels, the count is rebuilt from the production
			// definition, for example 4 video inputs + 8 remote inputs = 12; if that query fails,
			// nExtraChnNum stays -1.
			if(-1 == deviceInfo.byChanNum)
			{
				SDK_PRODUCTION_DEFNITION stDef = new SDK_PRODUCTION_DEFNITION();				
				if (INetSDK.QueryProductionDefinition(m_loginHandle, stDef, 3000))
				{
					nExtraChnNum = stDef.nVideoInChannel + stDef.nMaxRemoteInputChannels;
				}
			}
			
			nExtraAlarmOutPortNum = deviceInfo.byAlarmOutPortNum;
		}
		else {
			System.out.println(error);
		}
	}
	
	/**
	 * Registered with Init; it does nothing on disconnect.
	 */
	public class DeviceDisConnect implements CB_fDisConnect {
		public void invoke(long lLoginID, String pchDVRIP, int nDVRPort) {
		
		}
	}

	/**
	 * Registered with SetAutoReconnect; it does nothing on reconnect.
	 */
	public class DeviceReConnect implements CB_fHaveReConnect {
		public void invoke(long lLoginID, String pchDVRIP, int nDVRPort) {
		
		}
	}
	
	public class DeviceSubDisConnect implements CB_fSubDisConnect {
		public void invoke(int emInterfaceType, boolean bOnline,  long lOperateHandle, long lLoginID){
		
		}
	}
	
	/**
	 * Returns true for every command; only command 12295 casts the payload to DEV_PLAY_RESULT.
	 */
	class Test_CB_fMessageCallBack implements CB_fMessageCallBack {
		public boolean invoke(int lCommand, long lLoginID,
				Object obj, String pchDVRIP, int nDVRPort) { // 回调函数
			if (12295 == lCommand)
			{
				DEV_PLAY_RESULT result = (DEV_PLAY_RESULT)obj;
			}
			return true;
		}
	}
	
	/**
	 * Reads the config text for a command and channel into a buffer of nBufferLen chars (10000
	 * timeout), then parses it into cmdObject in place; it returns true only when both the read
	 * and the parse succeed.
	 */
	public boolean getDevConfig(String strCmd, Object cmdObject, long hHandle, int nChn, int nBufferLen)
	{
		boolean bRet = false;
		
		Integer error = new Integer(0);
		char[] szBuffer = new char[nBufferLen];
		if (INetSDK.GetNewDevConfig(hHandle, strCmd, nChn, szBuffer, nBufferLen, error, 10000)) 
		{
			if (INetSDK.ParseData(strCmd, szBuffer, cmdObject, null))
			{
				return true;
			}
		}
		
		return bRet;
	}

}
