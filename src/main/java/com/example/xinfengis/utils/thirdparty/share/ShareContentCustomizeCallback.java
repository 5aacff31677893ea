/*
 * Lets callers adjust share parameters for a platform before sharing.
 */
package com.example.xinfengis.utils.thirdparty.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
