/*
 * Checks for a test build and runs 500 ms after gettestVersion starts the request. It compares
 * AccessNetworktestUtil.versionNotest with the installed versionName as floats. A newer test
 * version sets newVersionNo and saveFileName and shows a non-cancelable prompt wired to
 * TestUpdateClickListener and TestNoUpdateListener.
 */
package com.example.xinfengis.utils.net;

import android.app.AlertDialog;

import com.example.xinfengis.R;
import com.example.xinfengis.utils.tool.AppInfoUtil;

class TestVersionCheckTask  implements Runnable {
	@Override
	public void run() {
		String testlocalVersion = AppInfoUtil
				.getVersionName(CheckVersionUtil.context);
		// A null or empty test version ends the check without parsing or showing anything.
		if (AccessNetworktestUtil.versionNotest == null
				|| AccessNetworktestUtil.versionNotest.equals("")) {
			return;
		} else {
			Float float_testlocalVersion = Float
					.parseFloat(testlocalVersion);
			Float float_testversionNo = Float
					.parseFloat(AccessNetworktestUtil.versionNotest);
			// Versions compare as decimals; for example, test 1.3 over local 1.2 shows the prompt,
			// and an equal or lower version does nothing.
			if (float_testversionNo > float_testlocalVersion) {
				CheckVersionUtil.newVersionNo = float_testversionNo;
				// Because the version is in the name, a leftover file of the same version makes
				// DownloadAsyncTask resume it instead of starting over.
				CheckVersionUtil.saveFileName = "/sdcard/isptAPK/XinfengIs_test_"
						+ float_testversionNo + ".apk";
				AlertDialog.Builder alert = new AlertDialog.Builder(
						CheckVersionUtil.context);
				alert.setTitle(R.string.updateAlert);
				alert.setMessage(CheckVersionUtil.context.getString(R.string.msg_alert)
						+ AccessNetworktestUtil.versionNotest + CheckVersionUtil.context.getString(R.string.toast_yao));
				alert.setPositiveButton(R.string.app_update,
						new TestUpdateClickListener(this));
				alert.setNegativeButton(R.string.app_noupdate,
						new TestNoUpdateListener(this));
				alert.setCancelable(false);
				alert.create().show();

			}
		}
	}

}
