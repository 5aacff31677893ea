/*
 * Handles the release version reply from xUtils, whose body is the server version. It compares
 * that version as a float with the installed versionName. A newer version records newVersionNo,
 * sets saveFileName under external storage and shows a non-cancelable prompt wired to
 * UpdateClickListener and NoUpdateListener; otherwise yes_show becomes true. A failed request is
 * only logged.
 */
package com.example.xinfengis.utils.net;

import android.app.AlertDialog;
import android.os.Environment;
import android.util.Log;

import com.example.xinfengis.R;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class VersionCheckCallback extends RequestCallBack<String> {

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		
		Log.e("guggle", "版本获取错误！！！");		
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String localVersion=AppInfoUtil.getVersionName(CheckVersionUtil.mcontext);
		String serverVersion=responseInfo.result;
		// An empty or null body ends silently and leaves yes_show as it was.
		if(serverVersion==null||serverVersion.equals("")){
				return;
		}else{
			Float float_localVersion=Float.parseFloat(localVersion);
			Float float_versionNo=Float.parseFloat(serverVersion);
		// For example, server 2.1 over local 2.0 shows the prompt, while an equal version sets
		// yes_show to true.
		if(float_versionNo>float_localVersion){
			CheckVersionUtil.newVersionNo=float_versionNo;
			CheckVersionUtil.yes_show=false;
			// A leftover file for the same version makes DownloadAsyncTask resume it with a Range
			// request.
			CheckVersionUtil.saveFileName=Environment.getExternalStorageDirectory()+"/isptAPK/XinfengIs"+float_versionNo+".apk";
					AlertDialog.Builder alert = new AlertDialog.Builder(CheckVersionUtil.mcontext);
					alert.setTitle(R.string.updateAlert);
					alert.setMessage(CheckVersionUtil.mcontext.getString(R.string.new_check)+serverVersion+CheckVersionUtil.mcontext.getString(R.string.toast_new));
					alert.setPositiveButton(R.string.app_update, new UpdateClickListener(this));
					alert.setNegativeButton(R.string.app_noupdate, new NoUpdateListener(this));
					alert.setCancelable(false);
					alert.create().show();
				}else{
					CheckVersionUtil.yes_show=true;
				}
			}
		}
	}
