/*
 * Handles the stop button of the test download dialog. Like the release version, it closes the
 * dialog and cancels the shared task while that task is running.
 */
package com.example.xinfengis.utils.net;

import android.content.DialogInterface;
import android.os.AsyncTask;

class TestCancelDownloadListener implements DialogInterface.OnClickListener{
final TestUpdateClickListener owner;
TestCancelDownloadListener(TestUpdateClickListener owner){
		this.owner=owner;
}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The task itself checks only isCancelled. The cancel call below is what stops the
        // download loop.
        CheckVersionUtil.interceptFlag = true;
        if (CheckVersionUtil.downloadTask!=null && CheckVersionUtil.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
        	CheckVersionUtil.downloadTask.cancel(true);
		}
    }
}
