/*
 * Posts one comment to the server as a multipart form in an AsyncTask and reports the outcome to a
 * Handler. doInBackground first checks that the comment has a talk id and a sender user id; if
 * either is missing it returns null and sends no message. It then adds talkid, userid, touserid
 * and content as UTF-8 string parts, sends them through a fresh Apache HttpClient with 10-second
 * timeouts and parses the reply with Gson into CommentJsonBean. A parsed reply or any exception
 * produces an UPLOAD_COMMENT_RESULT message: arg1 is 1 for success or 0 for failure, arg2 is the
 * list position, and on success obj is the same comment carrying the server's id. The connection
 * manager is shut down in finally on every exit from the try.
 */
package com.example.xinfengis.utils.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.bean.jsonbean.CommentJsonBean;
import com.example.xinfengis.bean.quan.QuanComment;
import com.google.gson.Gson;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class CommentHttpMultipartPost extends AsyncTask<String, Integer, String> {
    private final static String TAG = "HttpMultipartPost";
 
    /**
     * Sent back as m.obj on success after its id is set, so the receiver gets the caller's own
     * object.
     */
    private QuanComment comment;
    private Context context;
    private String url;
    /**
     * Messages are sent from the background thread and delivered on this handler's thread.
     */
    private Handler handler ;
    /**
     * Echoed in arg2 so the receiver can tell which list item the result belongs to.
     */
    private  int position;
    /**
     * Set only after all parts are added; the progress listener divides by it.
     */
    private long totalSize;
 
    public CommentHttpMultipartPost(Context context, QuanComment comment,String url,int position,Handler handler ) {
        super();
        this.context = context;
        this.url = url ;
        this.comment=comment;
        this.handler=handler;
        this.position=position;
    }
 
    @Override
    protected void onPreExecute() {
 
 
    }
 
    @Override
    protected String doInBackground(String... strings) {
        String responseString = null;
        HttpParams httpParameters = new BasicHttpParams();
        // Both timeouts are in milliseconds; a timeout throws into the catch below and reports
        // failure.
        int timeoutConnection = 10000 ;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
 
        // Maps http to port 80 and https to port 443, using the default plain and SSL socket
        // factories.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(
                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
 
        // A new manager is made for each task; shutting it down in finally releases its
        // connections.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, registry);
        HttpClient httpClient = new DefaultHttpClient(ccm, httpParameters);
 
        HttpContext localContext = new BasicHttpContext();
 
        HttpPost httpPost = new HttpPost(url);
 
        try {
        	
            CustomMultipartUtil multipartContent = new CustomMultipartUtil(new CustomMultipartUtil.ProgressListener() {
                @Override
                public void transferred(long num) {
                    // Sends a percentage, e.g. 500 of 2000 bytes gives 25; onProgressUpdate does
                    // nothing with it.
                    publishProgress((int) ((num / (float) totalSize) * 100));
                }
            });
 
            // Without a talk id or a sender id the task returns null and the handler gets no
            // message.
            if(comment.getTalkId()==null||comment.getTalkId().equals(""))
            {
            	return null;
            }
            if(comment.getSendUser()==null||comment.getSendUser().getUserId()==null||comment.getSendUser().getUserId().equals(""))
            {
            	return null;
            }
            // A comment with no recipient still sends touserid, as an empty string.
            String touserid="";
            if(comment.getToUser()!=null&&comment.getToUser().getUserId()!=null)
            {
            	touserid=comment.getToUser().getUserId();
            }
            multipartContent.addPart("talkid", new StringBody(comment.getTalkId(), Charset.forName("UTF-8")));
            multipartContent.addPart("userid", new StringBody(comment.getSendUser().getUserId(), Charset.forName("UTF-8")));
            multipartContent.addPart("touserid", new StringBody(touserid, Charset.forName("UTF-8")));
            multipartContent.addPart("content", new StringBody(comment.getContent(), Charset.forName("UTF-8")));
 
            // Measured after every part is added so that the percentage covers the whole body.
            totalSize = multipartContent.getContentLength();
            Log.i(TAG, "totalSize: " + totalSize);
            // Send it
            httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            responseString = EntityUtils.toString(response.getEntity());
            Gson gson = new Gson();
            // An empty reply gives a null bean, while text that is not valid JSON throws into the
            // catch.
            CommentJsonBean  sentCommentResult = gson.fromJson(responseString, CommentJsonBean.class);
			// A null bean ends the task with null and sends no handler message.
			if (sentCommentResult == null) {
				responseString = null;
			} else {
				Message m = new Message();
				m.what = ISMsgConstant.UPLOAD_COMMENT_RESULT;
				if (sentCommentResult.isFlag()) {
					m.arg1 = 1;
					// The server's id is written into the passed comment before it is handed back.
					comment.setId(sentCommentResult
							.getCommentID());
					m.obj = comment;
				} else {
					m.arg1 = 0;
				}
				m.arg2 = position;
				handler.sendMessage(m);
	            Log.i(TAG, "result1: " + responseString);
			}
        }
        catch(Exception e) {
            e.printStackTrace();
            Message m = new Message();
            m.what = ISMsgConstant.UPLOAD_COMMENT_RESULT;
            m.arg1 = 0;
            m.arg2 = position;
            handler.sendMessage(m);
        }
        finally {
            ccm.shutdown();
        }
 
 
        // Passed to onPostExecute, which only logs it.
        return responseString;
    }
 
    @Override
    protected void onProgressUpdate(Integer... progress) {
 
 
    }
 
    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "result2: " + result);
 
    }
 
    @Override
    protected void onCancelled() {
        Log.i(TAG, "onCancelled...");
    }
 
}
