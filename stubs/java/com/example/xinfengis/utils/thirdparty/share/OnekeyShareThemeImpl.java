// Replacement for a piece of ShareSDK's onekeyshare library (not served on Maven Central), written from its
// callers: the platform sheet that hands the content to the ShareSDK stand-in (cn.sharesdk).
package com.example.xinfengis.utils.thirdparty.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.xinfengis.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 一键分享主题的基类：持有分享内容，把它交给选中的平台，并在主线程提示分享结果。
 * 子类只决定怎样显示平台列表（showPlatformPage）。
 */
public abstract class OnekeyShareThemeImpl implements PlatformActionListener {
	protected HashMap<String, Object> shareParamsMap;
	protected String platform;
	protected boolean silent;
	protected boolean disableSSO;
	protected Context context;

	public void setShareParamsMap(HashMap<String, Object> shareParamsMap) {
		this.shareParamsMap = shareParamsMap;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDisableSSO(boolean disableSSO) {
		this.disableSSO = disableSSO;
	}

	public void show(Context context) {
		this.context = context;
		if (platform != null) {
			share(ShareSDK.getPlatform(context, platform));
		} else {
			showPlatformPage(context);
		}
	}

	protected abstract void showPlatformPage(Context context);

	/** 把分享内容交给平台 */
	public void share(Platform plat) {
		if (plat == null) {
			return;
		}
		if (!silent) {
			Toast.makeText(context, R.string.ssdk_oks_sharing, Toast.LENGTH_SHORT).show();
		}
		plat.SSOSetting(disableSSO);
		plat.setPlatformActionListener(this);
		plat.share(new Platform.ShareParams(new HashMap<String, Object>(shareParamsMap)));
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		toast(R.string.ssdk_oks_share_completed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		toast(R.string.ssdk_oks_share_failed);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast(R.string.ssdk_oks_share_canceled);
	}

	private void toast(final int resId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
