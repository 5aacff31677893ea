/*
 * Drives the in-app update flow through shared static state. A version check sets newVersionNo and
 * saveFileName and shows a prompt, and an update listener then fills apkUrl, the progress views
 * and downloadDialog before calling downloadApk. DownloadAsyncTask writes the APK to saveFileName,
 * resuming an existing file with a Range request, and reports percentages that mHandler shows.
 * When the task ends, DOWN_OVER makes installApk check the archive's package name, version and
 * signatures before passing it to the system installer. The handler and the task read these
 * statics without null checks, so they must be assigned before the download starts.
 */
package com.example.xinfengis.utils.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.R;
import com.example.xinfengis.utils.ui.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class CheckVersionUtil {
	/**
	 * Single task shared with the cancel listeners. installApk resets it to null after a missing
	 * or rejected file, so the next downloadApk builds a fresh task.
	 */
	static DownloadAsyncTask downloadTask;
	static Dialog downloadDialog;
	@SuppressLint("SdCardPath")
	private static final String savePath = "/sdcard/isptAPK/";
	static String saveFileName;
	/**
	 * Highest percentage shown so far. It starts at -1, so a first report of 0 still passes the
	 * increase check in onProgressUpdate.
	 */
	private static int progress = -1;
	static boolean interceptFlag = false;
	static String apkUrl;
	static ProgressBar mProgress;
	/**
	 * mcontext is set by getcheckVersion and starts the installer, context is set by
	 * gettestVersion, and allContext is set by downloadApk for toasts, strings and the package
	 * manager.
	 */
	static Context mcontext;
    static TextView tv_pro;
    /**
     * Version the server announced. installApk rejects any archive whose version is lower than
     * this.
     */
    static float newVersionNo = 0;
    public static boolean yes_show;
    static Context context;
    private static Context allContext;

	/**
	 * DOWN_UPDATE redraws the progress views from the static progress field. DOWN_OVER closes the
	 * dialog and runs installApk.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;


	private static Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					int percent = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The handler has no Looper argument, so messages run on the thread that initialized this
	 * class. It reads the static progress, not the message, so several queued DOWN_UPDATE messages
	 * all show the latest value.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				tv_pro.setText(allContext.getString(R.string.toast_yijing) + progress +"%");
				// At 100 the finished string replaces the percentage text set just above.
				if(progress==100){
		    		tv_pro.setText(allContext.getString(R.string.toast_yes));
    			}
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public static void getcheckVersion(Context c,String versionIP) {
		mcontext=c;
		HttpUtils http = new HttpUtils();
		// VersionCheckCallback handles the reply asynchronously and reads the mcontext assigned
		// above.
		http.send(HttpRequest.HttpMethod.GET,versionIP, new VersionCheckCallback());
	}
	
	public static void gettestVersion(Context c,String testversionIP,String schoolID,String userID) {
		context=c;
		AccessNetworktestUtil.getversionIP(testversionIP,schoolID,userID);
		// TestVersionCheckTask reads AccessNetworktestUtil.versionNotest 500 ms after the request
		// is started. If that value is still null or empty by then, the check ends without a
		// dialog.
		Handler mHandler=new Handler();
		mHandler.postDelayed(new TestVersionCheckTask(), 500);
	}
	
	public static void checkVersion(Activity ac, String ip){
		
		String versionIP=ip+ac.getString(R.string.update_request);
		// A URL that already has a query gets "&devicetype=android_xf" appended; one without gets
		// "?devicetype=android_xf".
		if(versionIP.contains("?")){
			versionIP=versionIP+"&"+"devicetype=android_xf";
		}else{
			versionIP=versionIP+"?"+"devicetype=android_xf";
		}
		
		CheckVersionUtil.getcheckVersion(ac,versionIP );
		
	}
	
	static void downloadApk(Context context, DialogInterface dialog) {
		allContext = context;
		// A new task starts when there is none or the last one was cancelled. Otherwise the
		// existing task counts as finished: the prompt is dismissed and DOWN_OVER goes straight to
		// installApk with the file already at saveFileName.
		if (downloadTask == null || downloadTask.isCancelled()) {
			downloadTask = new DownloadAsyncTask(apkUrl);
			downloadTask.execute();
		} else {
			dialog.dismiss();
			mHandler.sendEmptyMessage(DOWN_OVER);
		}
	}

 
	
	private static void installApk() {
				File apkfile = new File(saveFileName);
				// Clearing downloadTask here means the next attempt downloads again instead of
				// reusing the finished task.
				if (!apkfile.exists()) {
					ToastUtil.showToast(allContext, "安装包被删除或移动,请重新下载");
					downloadTask = null;
					return;
				}

			    PackageManager packageManager = allContext.getPackageManager();
			    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(saveFileName,PackageManager.GET_SIGNATURES);
			    String packageName = null;
			    float packageVersion = 0;
			    if (packageInfo != null) {
			         ApplicationInfo appInfo = packageInfo.applicationInfo;
			         appInfo.sourceDir = saveFileName;
			         appInfo.publicSourceDir = saveFileName;
			         packageName = packageInfo.packageName;
			         packageVersion = Float.parseFloat(packageInfo.versionName);
			    }
			    
				// Any failed check deletes the file and clears downloadTask. For example, an
				// archive at version 2.1 against newVersionNo 2.3 is rejected, while 2.3 or higher
				// with the right package name and matching signatures goes on to install. A null
				// packageInfo leaves packageName null, which is also rejected.
				if (packageName == null
						|| !packageName.equals("com.example.xinfengis")
						|| packageVersion == 0
						|| packageVersion < newVersionNo
						|| !hasSameSignatures(packageManager, packageInfo)) {
					ToastUtil.showToast(allContext, "apk文件异常,更新失败");
					apkfile.delete();
					downloadTask = null;
					return;
				}
			
				// A file: URI typed as an Android package archive opens the system installer.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				mcontext.startActivity(i);
	}

	/**
	 * Compares the signer sets of the installed app and the archive, so their order does not
	 * matter. An empty or missing set on either side, or a failed lookup of the installed package,
	 * counts as a mismatch.
	 */
	private static boolean hasSameSignatures(PackageManager packageManager, PackageInfo archiveInfo) {
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(allContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0
					|| archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Downloads the URL given to the constructor (execute's arguments are ignored) into
	 * saveFileName and always returns null. Cancellation is checked after each chunk of up to 1024
	 * bytes.
	 */
	static class DownloadAsyncTask extends AsyncTask<String, Integer, Long> {
	    private static final String TAG = DownloadAsyncTask.class.getSimpleName();

	    private String mUrl;

	    public DownloadAsyncTask(String url) {
	        mUrl = url;
	    }

	    @SuppressLint("SimpleDateFormat")
		@Override
	    protected Long doInBackground(String... params) {
	        Log.i(TAG, "downloading");
	        // With no URL, the task ends at once, but onPostExecute still sends DOWN_OVER.
	        if(null==mUrl) return null;
	        HttpClient client = new DefaultHttpClient();
	        HttpGet request = new HttpGet(mUrl);
	      
	        InputStream is = null;
	        OutputStream output = null;
	        RandomAccessFile randomFile = null;
	        byte[] buffer;

	        
	        try {
	            
	            File dir = new File(saveFileName).getParentFile();
	            if (!dir.exists()) {
	                dir.mkdirs();
	            }
	            File file = new File(saveFileName);
	            // With no file yet, the whole body is downloaded and percent is bytes read /
	            // Content-Length * 100; for example, 512000 of 2048000 gives 25.
	            if (!file.exists()) {
	            	output = new FileOutputStream(file);
	                HttpResponse response = client.execute(request);
	                is = response.getEntity().getContent();
	                file.createNewFile();
	                buffer = new byte[1024];
	                int readedSize = 0;
	                long totalSize = response.getEntity().getContentLength();
	                int numread;
	                do{
	                    numread = is.read(buffer);
	                    if (numread == -1) {
	                        break;
	                    }
	                    output.write(buffer, 0, numread);
	                    readedSize += numread;
	                    publishProgress((int) ((readedSize / (float) totalSize) * 100));
	                }while(!isCancelled());
	                output.flush();
	            }else {
	                // resume a partial download from the end of the existing file
	                long readedSize= file.length();
	                // An existing file is treated as a partial download, and the request asks only
	                // for the bytes after its current length.
	                Header header_size = new BasicHeader("Range","bytes="+readedSize+"-");
	                request.addHeader(header_size);
	                HttpResponse  response = client.execute(request);
	                // A 200 reply means the server ignored the range and sends the whole file, so
	                // writing restarts at offset 0. A 206 reply keeps the existing offset.
	                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
	                    readedSize = 0;
	                }
	                // A body under 1000 bytes ends the task without writing. A negative length,
	                // which HttpEntity returns when the length is unknown, also falls below this
	                // limit.
	                if(response.getEntity().getContentLength() <1000){
	                    return null;
	                }
	                is = response.getEntity().getContent();
	                // Total is bytes kept plus bytes still coming. For example, 300000 on disk and
	                // 700000 in the reply give 1000000, so progress resumes at 30.
	                long toatl = readedSize + response.getEntity().getContentLength();
	                randomFile = new RandomAccessFile(file, "rw");
	                // setLength cuts the file to the kept length, which drops old content when
	                // restarting from 0, and seek puts writing at the end of that kept part.
	                randomFile.setLength(readedSize);
	                randomFile.seek(readedSize);
	                buffer = new byte[1024];
	                int count = (int) readedSize;
	                do{
	                    int numread = is.read(buffer);
	                    if (numread == -1) {
	                        break;
	                    }
	                    randomFile.write(buffer,0,numread);
	                    count += numread;
	                    publishProgress((int) ((count / (float) toatl) * 100));
	                }while(!isCancelled());
	            }
	        } catch (MalformedURLException e) {
	            Log.e(TAG, e.getMessage());
	        } catch (IOException e) {
	            Log.e(TAG, e.getMessage());
	        } finally {
	            // All three streams are closed here whatever path the download took. Any close
	            // error is only printed.
	            try {
	                if (is != null) {
	                    is.close();
	                }
	                if (output != null) {
	                    output.close();
	                }
	                if (randomFile != null) {
	                    randomFile.close();
	                }

	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return null;
	    }

	    @Override
	    protected void onPreExecute() {
	        Log.i(TAG, "download begin ");
	        // Resets the shared percentage so a new download is not held back by the previous
	        // run's maximum.
	        progress = -1;
	        Toast.makeText(allContext, "下载准备中", Toast.LENGTH_SHORT).show();
	        super.onPreExecute();
	    }

	    @Override
	    protected void onProgressUpdate(Integer... values) {
	        super.onProgressUpdate(values);
	        Log.i(TAG, "downloading  " + values[0]);

	        // Only increases reach the handler, so repeated equal percentages do not queue extra
	        // redraws.
	        if (progress < values[0]) {
				progress = values[0];
				mHandler.sendEmptyMessage(DOWN_UPDATE);
			}

	    }

	    @Override
	    protected void onPostExecute(Long aLong) {
	        Log.i(TAG, "download success " + aLong);
	        // DOWN_OVER is sent whether the download finished, failed or stopped early, so
	        // installApk's checks decide the outcome.
	        mHandler.sendEmptyMessage(DOWN_OVER);
	        Toast.makeText(allContext, "下载结束", Toast.LENGTH_SHORT).show();
	        super.onPostExecute(aLong);
	    }
	}
	
	
	
	}
