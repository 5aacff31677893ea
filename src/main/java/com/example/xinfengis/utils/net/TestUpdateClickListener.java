/*
 * Starts the test build download when the test prompt is accepted. It takes apkUrl from
 * testapk_download_IP and shows a non-cancelable progress dialog whose bar and text view go into
 * CheckVersionUtil for mHandler. Only after that does it call downloadApk, which therefore always
 * finds the views in place.
 */
package com.example.xinfengis.utils.net;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.xinfengis.R;

class TestUpdateClickListener implements DialogInterface.OnClickListener{
final TestVersionCheckTask owner;
TestUpdateClickListener(TestVersionCheckTask owner){
	this.owner=owner;
}

	@SuppressLint("InflateParams")
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared so the stop flag from an earlier cancel does not carry into this download.
        CheckVersionUtil.interceptFlag = false;
        CheckVersionUtil.apkUrl = CheckVersionUtil.context.getString(R.string.testapk_download_IP);
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckVersionUtil.mcontext);
        builder.setTitle(R.string.toast_new_check);
        View v = LayoutInflater.from(CheckVersionUtil.context).inflate(R.layout.progress, null);
        CheckVersionUtil.mProgress = (ProgressBar) v.findViewById(R.id.progressBar1);
        CheckVersionUtil.tv_pro=(TextView)v.findViewById(R.id.tv_pro);
        
        
        builder.setView(v);
        // The stop button cancels the shared task through TestCancelDownloadListener.
        builder.setNegativeButton(R.string.toast_stop, new TestCancelDownloadListener(this));
        CheckVersionUtil.downloadDialog = builder.create();
        CheckVersionUtil.downloadDialog.setCancelable(false);
        CheckVersionUtil.downloadDialog.show();
        
        // The dialog passed here is the update prompt. downloadApk dismisses it only when an
        // existing task is reused.
        CheckVersionUtil.downloadApk(CheckVersionUtil.context,dialog);
    }
}
