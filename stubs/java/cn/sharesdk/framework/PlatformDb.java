// Stand-in for ShareSDK's PlatformDb (not served on Maven Central): a platform's stored
// authorisation. Nothing is ever authorised here, so every key is absent.
package cn.sharesdk.framework;

public class PlatformDb {

	public String get(String key) {
		return null;
	}
}
