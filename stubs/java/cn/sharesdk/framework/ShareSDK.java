// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK; not served on Maven Central).
// It knows the two platforms the app names (Wechat, WechatMoments); none of them reaches a real
// platform (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/** A new platform object for the name, or null for a platform this stand-in does not know. */
	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}

	public static Platform[] getPlatformList(Context context) {
		return new Platform[] { new Wechat(context), new WechatMoments(context) };
	}
}
