/*
 * Uploads one or more recorded media files as a multipart POST in an AsyncTask while a
 * non-cancelable horizontal progress dialog is shown. For each path it adds the file, a JPEG
 * thumbnail when type is 0, the absolute local path and the uuid. It then measures the first
 * file's duration in seconds and its size as text, sends the body with a fresh Apache HttpClient
 * and passes the result to a Handler. A non-empty reply produces UPLOAD_SUCC_MEDIA carrying the
 * reply, duration and size, with type in arg1; an empty reply or any exception produces
 * UPLOAD_FAILED_MEDIA. Transfer progress flows from the multipart listener through publishProgress
 * to the dialog, which onPostExecute dismisses.
 */
package com.example.xinfengis.utils.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.xinfengis.ISMsgConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class RecordHttpMultipartPostUtil extends
		AsyncTask<String, Integer, String> {
	private final static String TAG = "HttpMultipartPost";

	/**
	 * Only the first entry sets the reported duration and size.
	 */
	private List<String> filePathList;
	private Context context;
	private String url;
	/**
	 * Created in onPreExecute and used by onProgressUpdate and onPostExecute, all three of which
	 * run on the UI thread.
	 */
	private ProgressDialog pd;
	/**
	 * 0 adds a video thumbnail for each file; the value is returned to the receiver in arg1.
	 */
	private int type;
	private long totalSize;
	/**
	 * Added once per file, so n files give n uuid parts.
	 */
	private String uuid;
	private Handler handler;

	public RecordHttpMultipartPostUtil(Context context,
			List<String> filePathList, String url, String uuid, int type,
			Handler handler) {
		super();
		this.context = context;
		this.filePathList = filePathList;
		this.url = url;
		this.uuid = uuid;
		this.handler = handler;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {

		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("上传中...");
		// With both ways of cancelling turned off, the dialog stays until onPostExecute dismisses
		// it.
		pd.setCancelable(false);// 设置是否可以通过点击Back键取消
		pd.setCanceledOnTouchOutside(false);
		pd.show();

	}

	@Override
	protected String doInBackground(String... strings) {
		String responseString = null;
		HttpParams httpParameters = new BasicHttpParams();
		// Milliseconds for connecting and for waiting on data; a timeout throws into the catch and
		// reports failure.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParameters, registry);
		HttpClient httpClient = new DefaultHttpClient(ccm, httpParameters);

		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(url);
			// The listener reports the bytes written so far, which are turned into a percentage
			// below.
			CustomMultipartUtil multipartContent = new CustomMultipartUtil(
					new CustomMultipartUtil.ProgressListener() {
						@Override
						public void transferred(long num) {
							// e.g. 3000 of 12000 bytes gives 25, which onProgressUpdate shows on
							// the dialog.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			for (int i = 0; i < filePathList.size(); i++) {
				File file = new File(filePathList.get(i));
				multipartContent.addPart("file", new FileBody(file));
				if (type == 0) {
					// A thumbnail that cannot be made is null, and compressing it throws into the
					// outer catch, which reports failure.
					Bitmap bitmap = getVideoThumb2(filePathList.get(i));
					// Every thumbnail uses the same file name, so that file is rewritten for each
					// video.
					File img = bitmap2File(bitmap, "abc_img");
					multipartContent.addPart("img", new FileBody(img));
				}
				multipartContent.addPart("localurl", new StringBody(file
						.getAbsolutePath(), Charset.forName("UTF-8")));
				multipartContent.addPart("uuid", new StringBody(uuid,
						Charset.forName("UTF-8")));
			}

			// With an empty list, the duration step catches its own error and yields 0, but
			// getFileSize then throws and the upload reports failure before anything is sent.
			long mins = getFileLenght();// 返回秒数
			String lenght = getFileSize();// 返回文件大小

			totalSize = multipartContent.getContentLength();
			Log.i(TAG, "totalSize: " + totalSize);
			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			responseString = EntityUtils.toString(response.getEntity());
			// An empty reply reports failure; the finally block still shuts the manager down.
			if (responseString == null || responseString.equals("")) {
				handler.sendEmptyMessage(ISMsgConstant.UPLOAD_FAILED_MEDIA);
				return null;
			}
			Message m = new Message();
			m.what = ISMsgConstant.UPLOAD_SUCC_MEDIA;
			// Receivers read by index: 0 is the reply string, 1 the duration as a Long, 2 the size
			// text.
			List<Object> objs = new ArrayList<Object>();
			objs.add(responseString);
			objs.add(mins);
			objs.add(lenght);
			m.obj = objs;
			m.arg1 = type;
			handler.sendMessage(m);
			Log.i(TAG, "result1: " + responseString);
		} catch (Exception e) {
			handler.sendEmptyMessage(ISMsgConstant.UPLOAD_FAILED_MEDIA);
			e.printStackTrace();

		} finally {
			ccm.shutdown();
		}

		return responseString;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Only the first value is used; the listener keeps it between 0 and 100.
		pd.setProgress(progress[0]);

	}

	@Override
	protected void onPostExecute(String result) {
		Log.i(TAG, "result2: " + result);
		pd.dismiss();
	}

	@Override
	protected void onCancelled() {
		Log.i(TAG, "onCancelled...");
	}

	public Bitmap getVideoThumb2(String path) {
		// Thumbnail of the video at path, or null when none can be made.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
		return bitmap;
	}

	public File bitmap2File(Bitmap b, String name) {
		// Written to the external storage root as name.jpg, replacing any existing file; returns
		// null only when the file cannot be opened.
		File f = new File(Environment.getExternalStorageDirectory() + "/" + name
				+ ".jpg");
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			// 100 is the highest JPEG quality setting.
			b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			if (fOut != null) {
				try {
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return f;

	}

	/**
	 * 取得文件大小
	 * 
	 * @return
	 */
	private String getFileSize() {
		String strFileSize = "0B";
		File f = new File(filePathList.get(0));
		long lngFileSize = 0;
		if (f.exists() && f.isFile()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				// available on a freshly opened local file is used as its length; read errors
				// leave the size at 0.
				lngFileSize = fis.available();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != fis) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Always two decimals, e.g. 1536 bytes gives 1536 / 1024 = 1.5, printed as "1.50KB"; 0
		// bytes or a missing file gives "0B".
		DecimalFormat df = new DecimalFormat("#.00");
		if (lngFileSize == 0) {
			strFileSize = "0B";
		} else if (lngFileSize < 1024) {
			strFileSize = df.format((double) lngFileSize) + "B";
		} else if (lngFileSize < 1048576) {
			strFileSize = df.format((double) lngFileSize / 1024) + "KB";
		} else if (lngFileSize < 1073741824) {
			strFileSize = df.format((double) lngFileSize / 1048576) + "MB";
		} else {
			strFileSize = df.format((double) lngFileSize / 1073741824) + "GB";
		}
		return strFileSize;
	}

	/**
	 * 返回录音时长（秒）
	 * 
	 * @return
	 */
	private long getFileLenght() {
		// Duration comes back in milliseconds and integer division drops the fraction, e.g. 2500
		// ms gives 2; any failure gives 0, and the player is released either way.
		long mins = 0;
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(filePathList.get(0));
			mp.prepare();
			// 返回的为毫秒
			mins = mp.getDuration() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
			mins = 0;
		} finally {
			mp.release();
		}

		return mins;
	}

}
