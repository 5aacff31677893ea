/*
 * Runs one multipart upload on a background thread. doInBackground builds the form, measures its
 * length, posts it with a 10-second connect and 30-second socket timeout, and parses the JSON
 * reply into FlagJsonBean. Progress from the counting entity reaches onProgressUpdate.
 * onPostExecute maps the boolean to onSuccess or onFail, both on the UI thread. An exception, an
 * empty reply that parses to null, or a false flag all end in onFail.
 */
package com.example.xinfengis.utils.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.xinfengis.bean.jsonbean.FlagJsonBean;
import com.example.xinfengis.model.IBaseModel;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 发表说说: 以多部件表单上传 userid, area, content 和每张图片(file), 跳过"add_flag"占位格;
 * 服务器回复 {"flag":true} 为成功. 结果在UI线程回调.
 */
public class UploadHttpMultipartPost extends AsyncTask<String, Integer, Boolean> {
	private final static String TAG = "UploadHttpMultipartPost";

	private ArrayList<String> imagePaths;
	private String url;
	private String areaId;
	private String content;
	private String userId;
	private IBaseModel.IBaseCallBack callBack;
	/**
	 * Set before the request runs, because the progress listener divides by it.
	 */
	private long totalSize;

	public UploadHttpMultipartPost(Context context, ArrayList<String> imagePaths,
			String url, String areaId, String content, String userId,
			IBaseModel.IBaseCallBack callBack) {
		super();
		this.imagePaths = imagePaths;
		this.url = url;
		this.areaId = areaId;
		this.content = content;
		this.userId = userId;
		this.callBack = callBack;
	}

	@Override
	protected Boolean doInBackground(String... strings) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpPost httpPost = new HttpPost(url);
			CustomMultipartUtil multipartContent = new CustomMultipartUtil(
					new CustomMultipartUtil.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Percent of bytes written so far: 50000 of 200000 gives 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			Charset utf8 = Charset.forName("UTF-8");
			multipartContent.addPart("userid", new StringBody(userId, utf8));
			multipartContent.addPart("area", new StringBody(areaId, utf8));
			// A null content is sent as an empty field.
			multipartContent.addPart("content", new StringBody(content == null ? "" : content, utf8));
			if (imagePaths != null) {
				for (String path : imagePaths) {
					// Null entries and the "add_flag" placeholder are skipped; each remaining path
					// becomes one "file" part, in list order.
					if (path == null || path.equals("add_flag")) {
						continue;
					}
					multipartContent.addPart("file", new FileBody(new File(path)));
				}
			}
			// Must come after all parts are added, so the total matches what writeTo will send.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost);
			String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.i(TAG, "result: " + responseString);
			FlagJsonBean flagJsonBean = new Gson().fromJson(responseString, FlagJsonBean.class);
			return flagJsonBean != null && flagJsonBean.isFlag();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Releases connections on every path, success or failure.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		callBack.onProgress();
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			callBack.onSuccess();
		} else {
			callBack.onFail();
		}
	}
}
