/*
 * Downloads an APK from a URL into a fixed file on external storage while a progress dialog is
 * shown, then hands the file to the package installer. downLoadApp stores the context, URL and
 * target folder in static fields, shows the dialog and starts a worker thread. The worker streams
 * the body in 1024-byte chunks, writes the percentage to the static progress field and posts codes
 * to mHandler. mHandler updates the bar and text, dismisses the dialog and installs on completion,
 * or shows a toast on error. The dialog's cancel button sets interceptFlag, which the worker
 * checks after each chunk, and because every field is static, downloads started together share the
 * same fields and file.
 */
package com.example.xinfengis.utils.net;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("InflateParams")
public class AppDownloadUtil {

	/**
	 * Ends with "/" so appName can be appended directly to form the file path.
	 */
	private static String downloadPath;

	/**
	 * Fixed name, so each download replaces the previous file.
	 */
	private static String appName = "dxOA.apk";

	private static ProgressBar mProgress;
	private static TextView tv_pro;

	/**
	 * Codes the worker posts to mHandler: progress changed, stream ended, failure.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private static final String downloadFinish = "已下载";
	private static final String downloadCompleted = "下载完成";
	private static final String downloadFailed = "下载失败";

	private static final String cancelDownload = "取消下载";

	/**
	 * Written on the worker thread and read on the handler thread when DOWN_UPDATE arrives.
	 */
	private static int progress = 0;

	private static Context downlaodContext;
	private static String appurl;
	private static Dialog downloadDialog;
	/**
	 * Cleared each time the dialog is shown; once it is set, the worker stops after its current
	 * chunk without posting DOWN_OVER, so no install starts.
	 */
	private static Boolean interceptFlag = false;

	private static Runnable mdownApkRunnable = new Runnable() {// 下载的异步线程

		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(appurl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");

				conn.connect();
				// getContentLength gives -1 when the server sends no length, and the percentage
				// below is computed against whatever value it returns.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(downloadPath);
				if (!file.exists()) {
					// mkdir creates only the last folder, which sits directly under external
					// storage.
					file.mkdir();
				}
				String apkFile = downloadPath + appName;
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;
					// Float division avoids integer truncation, e.g. 512 of 2048 bytes gives 25.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream; the completion code is posted and the loop
					// exits.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);

					if (interceptFlag) {
						break;
					} // 点击取消就停止下载.
				} while (true);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A bad URL or any I/O failure reaches the handler as DOWN_ERROR, which closes the
				// dialog and shows a toast.
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} finally {
				// Covers the exception paths, where the closes above are skipped.
				closeQuietly(fos);
				closeQuietly(is);
			}

		}
	};

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that first
	 * initializes this class; its callbacks touch views and need that thread to be the main
	 * thread.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				tv_pro.setText(downloadFinish + progress + "%");
				// At 100 the percentage text is replaced by the completion text.
				if (progress == 100) {
					tv_pro.setText(downloadCompleted);
				}
				break;
			case DOWN_OVER:
				// The dialog closes before the installer is started.
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(downlaodContext, downloadFailed,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Order matters: the context must be stored before the dialog is built with it, and the URL
	 * and path must be set before the worker thread reads them.
	 */
	public static void downLoadApp(Context mcontext, String mDownloadPrompt,
			String murl) {
		downloadPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/xfapp/";
		downlaodContext = mcontext;
		appurl = murl;
		showDownloadProgress(mDownloadPrompt);
		new Thread(mdownApkRunnable).start();
	}

	private static void showDownloadProgress(String mDownloadPrompt) {

		// Reset here so that a cancel from an earlier download does not stop this one at its first
		// chunk.
		interceptFlag = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(downlaodContext);
		builder.setTitle(mDownloadPrompt);
		final LayoutInflater inflater = LayoutInflater.from(downlaodContext);
		View v = inflater.inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progressBar1);
		tv_pro = (TextView) v.findViewById(R.id.tv_pro);
		builder.setView(v);
		builder.setNegativeButton(cancelDownload,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the flag is set; the worker finishes its current chunk before it
						// stops.
						dialog.dismiss();
						interceptFlag = true;
					}
				});
		downloadDialog = builder.create();
		downloadDialog.show();
	}

	/**
	 * Skips null so that streams never opened in a failing try can be passed in; close errors are
	 * only printed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void installApk() {
		File apkfile = new File(downloadPath + appName);
		// Nothing happens when the file is missing, e.g. when the folder could not be created.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type lets the system installer handle the
		// intent.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		downlaodContext.startActivity(i);
	}
}
