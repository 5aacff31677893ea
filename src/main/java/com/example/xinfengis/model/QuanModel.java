/*
 * Client-side data model for a feed of posts ("quanzi"), with their comments, likes and images,
 * backed by an HTTP server whose base address is schoolIP. Each network method appends a path from
 * a string resource to schoolIP and starts a new Thread. That thread sends a POST with
 * query-string parameters through xUtils HttpUtils. The response callback either parses the JSON
 * with Gson into QuanItem, QuanComment, ZanEntity and ImageBean objects or checks a success flag,
 * then reports to the caller's callback. The private parsers share one rule: a user id is built as
 * sl_id + "_" + userId. Context and schoolIP are the only shared state, and they must be set
 * through the two-argument constructor before any request.
 */
package com.example.xinfengis.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.example.xinfengis.R;
import com.example.xinfengis.bean.jsonbean.CommentJsonBean;
import com.example.xinfengis.bean.jsonbean.FlagJsonBean;
import com.example.xinfengis.bean.jsonbean.QuanAreaJsonBean;
import com.example.xinfengis.bean.jsonbean.QuanCommentJsonBean;
import com.example.xinfengis.bean.jsonbean.QuanItemJsonBean;
import com.example.xinfengis.bean.jsonbean.QuanListJaonBean;
import com.example.xinfengis.bean.jsonbean.QuanUserConterJsonBean;
import com.example.xinfengis.bean.jsonbean.ZanEntityJsonBean;
import com.example.xinfengis.bean.quan.ImageBean;
import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.bean.quan.ZanEntity;
import com.example.xinfengis.utils.net.UploadHttpMultipartPost;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from the two fields, so a single instance can issue several requests at once;
 * each request builds its own HttpUtils, params and Gson.
 */
public class QuanModel implements IQuanModel {

	/**
	 * Used only to resolve the endpoint path string resources; it must be non-null before any
	 * network method runs.
	 */
	protected Context context;
	/**
	 * Base URL prefix; each endpoint URL is this value concatenated directly with a resource
	 * string, with no separator added, so it must already end the way the resource paths expect.
	 */
	public String schoolIP;
	
	/**
	 * Leaves context and schoolIP null, so calling any network method on an instance built this
	 * way throws a NullPointerException when it builds the URL.
	 */
	public QuanModel() { }

	/**
	 * The usual constructor: urlIP becomes the prefix for every request URL built by this model.
	 */
	public QuanModel(Context context,String urlIP) {
		this.schoolIP = urlIP;
		this.context = context;
	} 
	/**
	 * Fetches one page of posts for an area and hands the parsed list to getListCallBack; with an
	 * empty body or an empty result array the list passed to onSuccess is null rather than empty.
	 */
	@Override
	public void getAllList(String araeId, int page, String userId,
			final IQuanModel.IGetListCallBack getListCallBack) {
		// The URL is resolved on the calling thread, before the worker thread starts, so the
		// Context lookup happens where the method was called.
		final String ipString = schoolIP
				+ context.getString(R.string.method_get_all_quanzi_list);
		// Parameters are copied into final locals because the anonymous Runnable can only capture
		// final variables.
		final String areaId = araeId;
		final String userId_ = userId;
		final int pageNo = page;
		// The thread only builds and dispatches the request; the response arrives later through
		// the RequestCallBack, not on this thread's return.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("userid", userId_);
				params.addQueryStringParameter("area", areaId);
				params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
				HttpUtils http = new HttpUtils();
				// xUtils takes the cache expiry in milliseconds, so 10 * 1000 keeps a cached
				// response for ten seconds; the same value is used by every request in this model.
				http.configCurrentHttpCacheExpiry(10 * 1000);
				http.send(HttpRequest.HttpMethod.POST, ipString, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								arg0.printStackTrace();
								getListCallBack.onFail();
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								// parseResult can return null, and that null is passed straight to
								// onSuccess, so the callback must handle a null list.
								String jsonResult = result.result.toString();
								ArrayList<QuanItem> items = parseResult(jsonResult);
								getListCallBack.onSuccess(items);
							}
						});
			}
		}).start();
	}

	/**
	 * Fetches one page of a single user's posts plus that user's profile summary; both come from
	 * the same response body.
	 */
	@Override
	public void getListByUser(final int pageNo, final String userId,
			final IQuanModel.IGetUserListCallBack getUserListCallBack) {
		// The user list endpoint takes only userid and pageNo; unlike getAllList there is no area
		// filter.
		final String ipString = schoolIP
				+ context.getString(R.string.method_find_quanzi_byuser);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("userid", userId);
				params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(10*1000);
				http.send(HttpRequest.HttpMethod.POST, ipString, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						arg0.printStackTrace();
						getUserListCallBack.onFail();

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// The body is parsed twice into QuanUserConterJsonBean: once for the
						// message list and once for the profile fields placed in the map.
						String jsonStr = result.result.toString();
						ArrayList<QuanItem> items = parseQuanConterJson(jsonStr);
						// Map keys are "UserName", "UserPath", "quanziCount" and "zanCount"; the
						// counts are boxed Integers.
						HashMap<String, Object> map = getUserInfo(jsonStr);
						getUserListCallBack.onSuccess(items, map);
					}
				});
			}
		}).start();

	}

	/**
	 * 从服务器获取区域列表
	 */
	@Override
	public void getAreaList(final String userId,
			final IQuanModel.IGetAreaCallBack getAreaCallBack) {
		// Area list request: the only parameter is userid, and the result is a list of maps built
		// by parseAreaJson.
		final String ipString = schoolIP
				+ context.getString(R.string.method_get_area);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("userid", userId);
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(1000 * 10);// 设置缓存
				http.send(HttpRequest.HttpMethod.POST, ipString, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								arg0.printStackTrace();
								getAreaCallBack.onFail();
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								String jsonstr = result.result.toString(); // 获取json字符串
								// 将jsonstr解析后装入list集合
								ArrayList<Map<String, Object>> oList = parseAreaJson(jsonstr);
								getAreaCallBack.onSuccess(oList);
							}
						});

			}
		}).start();
	}

	/**
	 * @param talkId
	 *            讨论的id
	 * @param userId
	 *            用户的id
	 */
	@Override
	public void getDeatils(final String talkId, final String userId,
			final IQuanModel.IGetDeatilCallBack getDeatilCallBack) {
		// Loads one post with all its comments, likes and images, parsed by parseDeatilJson.
		final String ipString = schoolIP
				+ context.getString(R.string.method_quanzi_detail);
		// A null or empty talkId skips the request entirely and neither onSuccess nor onFail is
		// called, so the caller gets no answer in that case.
		if (talkId != null && !talkId.equals("")) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("talkid", talkId);
					params.addQueryStringParameter("userid", userId);
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000 * 10);

					http.send(HttpRequest.HttpMethod.POST, ipString, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									arg0.printStackTrace();
									getDeatilCallBack.onFail();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String jsonResult = arg0.result.toString();
									QuanItem item = parseDeatilJson(jsonResult);
									getDeatilCallBack.onSuccess(item);
								}
							});
				}
			}).start();
		}
	}

	/**
	 * Deletes one comment; success is decided by the flag in the JSON body, not by the HTTP status
	 * alone.
	 */
	@Override
	public void deleteComment(final String commentId, final String userId,
			final IBaseModel.IBaseCallBack callBack) {
		final String ipString = schoolIP
				+ context.getString(R.string.method_delete_comment);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("commentid", commentId);
				params.addQueryStringParameter("userid", userId);
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(1000 * 10);
				http.send(HttpRequest.HttpMethod.POST, ipString, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								arg0.printStackTrace();
								callBack.onFail();
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								String json = result.result.toString();
								Log.i("QuanListAdapter", json);
								Gson gson = new Gson();
								FlagJsonBean flagJsonBean = gson.fromJson(
										json, FlagJsonBean.class);
								// A false flag in an HTTP-successful response is reported as
								// onFail, the same as a network error, so the caller cannot tell
								// the two apart.
								boolean flag = flagJsonBean.isFlag();
								if (!flag) {
									callBack.onFail();
								} else {
									callBack.onSuccess();
								}
							}

						});
			}
		}).start();
	}

	/**
	 * Deletes a whole post by talkid; the outcome follows the same flag rule as deleteComment.
	 */
	@Override
	public void deleteQuanZi(final String talkId, final String userId,
			final IBaseModel.IBaseCallBack callBack) {
		final String ipString = schoolIP
				+ context.getString(R.string.method_delete_quanzi);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("talkid", talkId);
				params.addQueryStringParameter("userid", userId);
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(1000 * 10);
				http.send(HttpRequest.HttpMethod.POST, ipString, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								arg0.printStackTrace();
								callBack.onFail();
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								String json = result.result.toString();
								Gson gson = new Gson();
								FlagJsonBean flagJsonBean = gson.fromJson(
										json, FlagJsonBean.class);
								boolean flag = flagJsonBean.isFlag();
								if (!flag) {
									callBack.onFail();
								} else {
									callBack.onSuccess();
								}
							}
						});
			}
		}).start();
	}

	/**
	 * 点赞和取消赞相关的操作
	 * 
	 * @param talkId
	 *            说说Id
	 * @param userId
	 *            用户Id
	 * @param type
	 *            操作类型
	 * @param callBack
	 */
	@Override
	public void changeZan(final String talkId, final String userId,
			final int type, final IBaseModel.IBaseCallBack callBack) {
		// Like or unlike a post; the integer type is sent as-is as the "type" parameter, and its
		// values are defined by the server.
		final String ipString = schoolIP
				+ context.getString(R.string.method_add_zan);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("userid", userId);
				params.addQueryStringParameter("type", String.valueOf(type));
				params.addQueryStringParameter("talkid", talkId);
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(1000 * 10);

				http.send(HttpRequest.HttpMethod.POST, ipString, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								arg0.printStackTrace();
								callBack.onFail();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String json = arg0.result.toString();
								Log.i("QuanModel", json);
								// Any HTTP success is reported as onSuccess; the body is only
								// logged and no flag in it is checked, unlike the delete methods.
								callBack.onSuccess();
							}
						});
			}
		}).start();
	}

	/**
	 * 发送评论到服务器
	 * @param comment
	 */
	@Override
	public void sendComment(final QuanComment comment, final int position,
			final IQuanModel.IAddCommentCallBack addCommentCallBack) {
		// Guard: talkId and the sender's userId must be non-null and non-empty; otherwise no
		// request is sent and no callback fires.
		if (comment.getTalkId() != null && !comment.getTalkId().equals("")
				&& comment.getSendUser() != null
				&& comment.getSendUser().getUserId() != null
				&& !comment.getSendUser().getUserId().equals("")) {
			final String touserid;
			// A comment with no target user, or a target without an id, is sent with an empty
			// touserid, which marks it as a top-level comment rather than a reply.
			if(comment.getToUser() != null && comment.getToUser().getUserId() != null){
				touserid = comment.getToUser().getUserId();
			}else{
				touserid = "";
			}
			// The URL and touserid are fixed before the thread starts; the comment object itself
			// is read again inside run, so changes to it before the thread runs are included in
			// the request.
			final String ipString = schoolIP
					+ context.getString(R.string.method_add_comment);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("talkid", comment.getTalkId());
					params.addQueryStringParameter("userid", comment.getSendUser()
							.getUserId());
					params.addQueryStringParameter("touserid", touserid);
					params.addQueryStringParameter("content", comment.getContent());
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000 * 10);
					http.send(HttpRequest.HttpMethod.POST, ipString, params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									error.printStackTrace();
									addCommentCallBack.onFail();
								}

								@Override
								public void onSuccess(ResponseInfo<String> result) {
									String json = result.result.toString();
									Gson gson = new Gson();
									CommentJsonBean commentJson = gson.fromJson(
											json, CommentJsonBean.class);
									boolean flag = commentJson.isFlag();
									if (flag) {
										// On success the server-assigned id is written into the
										// same comment object the caller passed, and that object
										// goes back with the unchanged list position so the caller
										// can update that row.
										comment.setId(commentJson.getCommentID());
										addCommentCallBack.onSuccess(comment, position);
									} else
										addCommentCallBack.onFail();
								}
							});

				}
			}).start();

		}
	}

	/**
	 * 详情解析
	 * 
	 * @param jsonStr
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private QuanItem parseDeatilJson(String jsonStr) {
		// Builds a QuanItem from the "message" object of the detail response. It shares one date
		// format across the post, its comments and its likes. Unlike the list parsers, it fills
		// head paths for likers and sets reply targets only when both reply fields are non-empty.
		QuanItem item = new QuanItem();
		Gson gson = new Gson();
		QuanListJaonBean listJaonBean = gson.fromJson(jsonStr,
				QuanListJaonBean.class);
		// 获取讨论的内容
		QuanItemJsonBean itemJsonBean = listJaonBean.getMessage();
		String id = itemJsonBean.getId();
		String content = itemJsonBean.getContent();
		String send_Userid = itemJsonBean.getUserId();
		String send_Username = itemJsonBean.getUserName();
		String sl_id = itemJsonBean.getSl_id();
		String userHead = itemJsonBean.getUserPhoto();
		// Pattern is year-month-day hour:minute:second; a time string that does not match leaves
		// the Date null, and the stack trace is printed instead of stopping the parse.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = df.parse(itemJsonBean.getCreateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int hits = itemJsonBean.getHits();
		boolean iIsZan = itemJsonBean.isiIsZan();
		ArrayList<QuanComment> comments = new ArrayList<QuanComment>();
		for (QuanCommentJsonBean commentJsonBean : itemJsonBean.getRepliess()) {
			QuanComment comment = new QuanComment();
			String repId = commentJsonBean.getId();
			String repContent = commentJsonBean.getContent();
			String msgid = commentJsonBean.getMsg_id();
			Date reDate = null;
			try {
				reDate = df.parse(commentJsonBean.getCreateTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String userid = commentJsonBean.getUserId();
			String username = commentJsonBean.getUserName();
			String slid = commentJsonBean.getSl_id();
			String userhead = commentJsonBean.getPhoto();
			String rep_toSlid = commentJsonBean.getReplaySlid();
			String rep_toId = commentJsonBean.getReplyId();
			String rep_toName = commentJsonBean.getReplayName();

			comment.setId(repId);
			comment.setContent(repContent);
			comment.setSendTime(reDate);
			comment.setTalkId(msgid);
			QuanUser user = new QuanUser();
			// The composite id joins the source id and the user id with an underscore, for example
			// sl_id "3" and userId "17" give "3_17"; other code that compares users must use the
			// same form.
			user.setUserId(slid + "_" + userid);
			user.setUserName(username);
			user.setHeadPath(userhead);
			comment.setSendUser(user);
			// A reply target is attached only when both its source id and user id are present;
			// otherwise toUser is left as the QuanComment default.
			if (rep_toSlid != null && !rep_toSlid.equals("") && rep_toId != null
					&& !rep_toId.equals("")) {
				QuanUser touser = new QuanUser();
				touser.setUserId(rep_toSlid + "_" + rep_toId);
				touser.setUserName(rep_toName);
				// The reply target's head path is set to an empty string because the response
				// carries no photo for the replied-to user.
				touser.setHeadPath("");
				comment.setToUser(touser);
			}
			comments.add(comment);
		}

		ArrayList<ZanEntity> zans = new ArrayList<ZanEntity>();
		// Likes are converted in server order; each liker gets the same composite id form and, in
		// this parser only, a head path from usericon.
		for (ZanEntityJsonBean zanJsonBean : itemJsonBean.getZans()) {
			ZanEntity zanEntity = new ZanEntity();
			String zanId = zanJsonBean.getId();
			String msgid = zanJsonBean.getMsgid();
			String slid = zanJsonBean.getSl_id();
			String userid = zanJsonBean.getUserid();
			String username = zanJsonBean.getUsername();
			String userhead = zanJsonBean.getUsericon();
			Date zanDate = null;
			try {
				zanDate = df.parse(zanJsonBean.getCtm());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			zanEntity.setId(zanId);
			zanEntity.setMsgid(msgid);
			zanEntity.setZanTime(zanDate);
			QuanUser zanUser = new QuanUser();
			zanUser.setUserId(slid + "_" + userid);
			zanUser.setHeadPath(userhead);
			zanUser.setUserName(username);
			zanEntity.setZanUser(zanUser);
			zans.add(zanEntity);
		}
		ArrayList<ImageBean> imagePaths = new ArrayList<ImageBean>();
		// Each entry has the form given by the comment below, split on the literal separator
		// "@ispt@".
		for (String imageStr : itemJsonBean.getImgPaths()) {
			if(imageStr != null){
				// 格式: 路径@ispt@宽@ispt@高
				String[] temps = imageStr.split("@ispt@");
				// Three or more parts: part 0 is the path, parts 1 and 2 are width and height. For
				// example "p.jpg@ispt@640@ispt@480" gives width 640 and height 480. A non-numeric
				// size throws NumberFormatException.
				if(temps != null&&temps.length>=3){
					String imagePath = temps[0];
					int imageWidth = Integer.valueOf(temps[1]);
					int imageHeight = Integer.valueOf(temps[2]);
					if(imagePath != null){
						ImageBean imageBean = new ImageBean();
						imageBean.setPath(imagePath);
						imageBean.setHeight(imageHeight);
						imageBean.setWidth(imageWidth);
						imagePaths.add(imageBean);
					}
				}else{
					// Fewer than three parts, for example a bare "p.jpg", keeps part 0 as the path
					// and falls back to a 120 by 120 size.
					String imagePath = temps[0];
					if(imagePath != null){
						ImageBean imageBean = new ImageBean();
						imageBean.setPath(imagePath);
						imageBean.setHeight(120);
						imageBean.setWidth(120);
						imagePaths.add(imageBean);
					}
				}
				
			}

		}
		// The sender is assembled only at the end, from values read before the loops, using the
		// same sl_id + "_" + userId form.
		item.setId(id);
		item.setContent(content);
		QuanUser sendUser = new QuanUser();
		sendUser.setUserId(sl_id + "_" + send_Userid);
		sendUser.setUserName(send_Username);
		sendUser.setHeadPath(userHead);
		item.setSendUser(sendUser);
		item.setTime(date);
		item.setHits(hits);
		item.setiIsZan(iIsZan);
		item.setComments(comments);
		item.setPrasses(zans);
		item.setImagePaths(imagePaths);
		return item;
	}

	/**
	 * 解析区域列表的json
	 * 
	 * @param areaJson
	 * @return
	 */
	private ArrayList<Map<String, Object>> parseAreaJson(String areaJson) {
		// Expects a top-level JSON object with a "list" array; a missing "list" makes
		// getAsJsonArray return null and the loop throws.
		ArrayList<Map<String, Object>> oList = new ArrayList<Map<String, Object>>();
		Gson gson = new Gson();
		JsonArray jsonArray = new JsonParser().parse(areaJson).getAsJsonObject()
				.getAsJsonArray("list");
		for (JsonElement user : jsonArray) {
			QuanAreaJsonBean areaBean = gson.fromJson(user,
					new TypeToken<QuanAreaJsonBean>() {
					}.getType());
			// Each area becomes its own map so that list adapters can bind "strList" and "cl_id"
			// by key.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("strList", areaBean.getClName());
			map.put("cl_id", areaBean.getClId());
			oList.add(map);
		}
		return oList;
	}

	/**
	 * json解析并装载数据
	 * 
	 * @param jsonResult
	 */
	@SuppressLint("SimpleDateFormat")
	private ArrayList<QuanItem> parseResult(String jsonResult) {
		// Converts the "result" array of a list response into QuanItems; it returns null, not an
		// empty list, both for an empty body and for an empty result array.
		ArrayList<QuanItem> items = new ArrayList<QuanItem>();
		if (jsonResult != null && !jsonResult.equals("")) {
			Gson gson = new Gson();
			QuanListJaonBean listJaonBean = gson.fromJson(jsonResult,
					QuanListJaonBean.class);
			ArrayList<QuanItemJsonBean> quanItems = listJaonBean.getResult();
			// An empty page yields null here, so callers can use null to detect that there is no
			// more data.
			if (quanItems.size() <= 0) {
				items = null;
			} else {
				for (int i = 0; i < quanItems.size(); i++) {
					QuanItem quanItem = new QuanItem();
					QuanItemJsonBean quanItemJsonBean = quanItems.get(i);
					String id = quanItemJsonBean.getId();
					String content = quanItemJsonBean.getContent();
					// A new formatter is created per post and reused for that post's likes and
					// comments; SimpleDateFormat is not thread-safe, so each item gets its own
					// instance.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = null;
					try {
						date = df.parse(quanItemJsonBean.getCreateTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					int hits = quanItemJsonBean.getHits();
					String cl_id = quanItemJsonBean.getCl_id();
					boolean iIsZan = quanItemJsonBean.isiIsZan();
					String userId = quanItemJsonBean.getUserId();
					String userName = quanItemJsonBean.getUserName();
					String sl_id = quanItemJsonBean.getSl_id();
					String userPhoto = quanItemJsonBean.getUserPhoto();
					quanItem.setId(id);
					quanItem.setContent(content);
					quanItem.setTime(date);
					quanItem.setHits(hits);
					quanItem.setCl_id(cl_id);
					quanItem.setiIsZan(iIsZan);
					QuanUser sendUser = new QuanUser();
					sendUser.setUserId(sl_id + "_" + userId);
					sendUser.setHeadPath(userPhoto);
					sendUser.setUserName(userName);
					quanItem.setSendUser(sendUser);
					ArrayList<ImageBean> imagePaths = new ArrayList<ImageBean>();
					// Each image entry in this parser is taken as non-null; the split follows the
					// same "@ispt@" layout as in parseDeatilJson.
					for (String imageStr : quanItemJsonBean.getImgPaths()) {
						ImageBean imageBean = new ImageBean();
						String[] temps = imageStr.split("@ispt@");
						// Only exactly three parts count as path plus width plus height; four or
						// more parts fall through to the default branch here, whereas the detail
						// parser accepts three or more.
						if(temps.length == 3){
							String imagePath = temps[0];
							int imageWidth = Integer.valueOf(temps[1]);
							int imageHeight = Integer.valueOf(temps[2]);
							imageBean.setPath(imagePath);
							imageBean.setHeight(imageHeight);
							imageBean.setWidth(imageWidth);
							imagePaths.add(imageBean);
						}else{
							// With one part, as in "p.jpg", the whole string is the path and the
							// size defaults to 120 by 120.
							String imagePath = temps[0];
							imageBean.setPath(imagePath);
							imageBean.setHeight(120);
							imageBean.setWidth(120);
							imagePaths.add(imageBean);
						}
						
					}
					quanItem.setImagePaths(imagePaths);
					ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
					for (ZanEntityJsonBean zanJsonBean : quanItemJsonBean
							.getZans()) {

						Date ctm = null;
						try {
							ctm = df.parse(zanJsonBean.getCtm());
						} catch (ParseException e) {
							e.printStackTrace();
						}

						String zanId = zanJsonBean.getId();
						String msgid = zanJsonBean.getMsgid();
						String zanSl_id = zanJsonBean.getSl_id();
						String zanUserId = zanJsonBean.getUserid();
						String zanUserName = zanJsonBean.getUsername();
						ZanEntity zanEntity = new ZanEntity();
						zanEntity.setId(zanId);
						zanEntity.setMsgid(msgid);
						zanEntity.setZanTime(ctm);
						QuanUser zanUser = new QuanUser();
						// Likers in list views get only an id and a name; no head path is set,
						// unlike in the detail parser.
						String userID = zanSl_id + "_" + zanUserId;
						zanUser.setUserId(userID);
						zanUser.setUserName(zanUserName);
						zanEntity.setZanUser(zanUser);
						zanList.add(zanEntity);
					}
					quanItem.setPrasses(zanList);
					ArrayList<QuanComment> comments = new ArrayList<QuanComment>();
					for (QuanCommentJsonBean commentJsonBean : quanItemJsonBean
							.getRepliess()) {
						String commId = commentJsonBean.getId();
						String commContent = commentJsonBean.getContent();
						Date ctm = null;
						try {
							ctm = df.parse(commentJsonBean.getCreateTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						QuanUser comm_sendUser = new QuanUser();
						String senduser_id = commentJsonBean.getUserId();
						String senduser_sl_id = commentJsonBean.getSl_id();
						comm_sendUser.setUserId(senduser_sl_id + "_"
								+ senduser_id);

						String senduser_name = commentJsonBean.getUserName();
						comm_sendUser.setUserName(senduser_name);
						QuanUser comm_replyUser = new QuanUser();
						String replyuser_id = commentJsonBean.getReplyId();
						String replyuser_sl_id = commentJsonBean.getReplaySlid();
						// An empty reply id or reply source id means the comment is not a reply,
						// and toUser is set to null. Both fields are expected to be non-null
						// strings here, because equals is called on them directly.
						if (replyuser_id.equals("")
								|| replyuser_sl_id.equals(""))
							comm_replyUser = null;
						else {
							comm_replyUser.setUserId(replyuser_sl_id + "_"
									+ replyuser_id);
							String relpyuser_name = commentJsonBean
									.getReplayName();
							comm_replyUser.setUserName(relpyuser_name);
						}

						String msgId = commentJsonBean.getMsg_id();
						QuanComment comment = new QuanComment();
						comment.setId(commId);
						comment.setContent(commContent);
						comment.setSendTime(ctm);
						comment.setTalkId(msgId);
						comment.setSendUser(comm_sendUser);
						comment.setToUser(comm_replyUser);
						comments.add(comment);
					}
					quanItem.setComments(comments);
					items.add(quanItem);
				}
			}
		} else
			items = null;
		return items;
	}

	/**
	 * 获取用户的资料
	 * 
	 * @param jsonStr
	 * @return
	 */
	private HashMap<String, Object> getUserInfo(String jsonStr) {
		// Reads the profile header of the user-centre response; it is called on the same body as
		// parseQuanConterJson.
		HashMap<String, Object> map = new HashMap<String, Object>();
		Gson gson = new Gson();
		QuanUserConterJsonBean conterJsonBean = gson.fromJson(jsonStr,
				QuanUserConterJsonBean.class);
		String UserName = conterJsonBean.getUsername();
		int quanziCount = conterJsonBean.getTalkcount();
		String UserPath = conterJsonBean.getPhoto();
		int zanCount = conterJsonBean.getZancount();
		map.put("UserName", UserName);
		map.put("UserPath", UserPath);
		map.put("quanziCount", quanziCount);
		map.put("zanCount", zanCount);
		return map;
	}

	/**
	 * json解析并装载数据
	 * 
	 * @param jsonStr
	 */
	@SuppressLint("SimpleDateFormat")
	private ArrayList<QuanItem> parseQuanConterJson(String jsonStr) {
		// Parses a user's own post list from "messagelist". It follows parseResult's field mapping
		// but always returns a list, which is empty when there are no posts, and it keeps no image
		// sizes.
		ArrayList<QuanItem> items = new ArrayList<QuanItem>();
		Gson gson = new Gson();
		QuanUserConterJsonBean conterJsonBean = gson.fromJson(jsonStr,
				QuanUserConterJsonBean.class);
		// No empty check is done here; an empty messagelist simply produces an empty list.
		for (QuanItemJsonBean itemJsonBean : conterJsonBean.getMessagelist()) {
			QuanItem quanItem = new QuanItem();
			String id = itemJsonBean.getId();
			String content = itemJsonBean.getContent();
			String userid = itemJsonBean.getUserId();
			String username = itemJsonBean.getUserName();
			String userPhoto = itemJsonBean.getUserPhoto();
			String sl_id = itemJsonBean.getSl_id();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = df.parse(itemJsonBean.getCreateTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int hits = itemJsonBean.getHits();
			String cl_id = itemJsonBean.getCl_id();
			boolean iIsZan = itemJsonBean.isiIsZan();
			quanItem.setId(id);
			quanItem.setContent(content);
			QuanUser sendUser = new QuanUser();
			sendUser.setUserId(sl_id + "_" + userid);
			sendUser.setUserName(username);
			sendUser.setHeadPath(userPhoto);
			quanItem.setSendUser(sendUser);
			quanItem.setCl_id(cl_id);
			quanItem.setTime(date);
			quanItem.setHits(hits);
			quanItem.setiIsZan(iIsZan);
			ArrayList<ImageBean> imagePaths = new ArrayList<ImageBean>();
			for (String iamgeStr : itemJsonBean.getImgPaths()) {
				if(iamgeStr != null){
					// Only the path before the first "@ispt@" is kept; width and height stay at
					// the ImageBean defaults in this view.
					String imagePath = iamgeStr.split("@ispt@")[0];
					// Entries whose path part is empty are dropped, so the image list can be
					// shorter than imgPaths.
					if(imagePath !=null&&!imagePath.equals("")){
						ImageBean imageBean = new ImageBean();
						imageBean.setPath(imagePath);
						imagePaths.add(imageBean);
					}
				}
				
			}
			quanItem.setImagePaths(imagePaths);
			ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
			// The same formatter df created for this post parses the like times; an unparseable
			// time leaves zanTime null.
			for (ZanEntityJsonBean zanJsonBean : itemJsonBean.getZans()) {

				Date ctime = null;
				try {
					ctime = df.parse(zanJsonBean.getCtm());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				String zanId = zanJsonBean.getId();
				String msgid = zanJsonBean.getMsgid();
				String zanSl_id = zanJsonBean.getSl_id();
				String zanUserId = zanJsonBean.getUserid();
				String zanUserName = zanJsonBean.getUsername();
				ZanEntity zanEntity = new ZanEntity();
				zanEntity.setId(zanId);
				zanEntity.setMsgid(msgid);
				zanEntity.setZanTime(ctime);
				QuanUser zanUser = new QuanUser();
				String userID = zanSl_id + "_" + zanUserId;
				zanUser.setUserId(userID);
				zanUser.setUserName(zanUserName);
				zanEntity.setZanUser(zanUser);
				zanList.add(zanEntity);
			}
			quanItem.setPrasses(zanList);
			ArrayList<QuanComment> comments = new ArrayList<QuanComment>();
			for (QuanCommentJsonBean commentJsonBean : itemJsonBean
					.getRepliess()) {
				String commId = commentJsonBean.getId();
				String commContent = commentJsonBean.getContent();
				Date ctime = null;
				try {
					ctime = df.parse(commentJsonBean.getCreateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				QuanUser comm_sendUser = new QuanUser();
				String senduser_id = commentJsonBean.getUserId();
				String senduser_sl_id = commentJsonBean.getSl_id();
				comm_sendUser.setUserId(senduser_sl_id + "_" + senduser_id);

				String senduser_name = commentJsonBean.getUserName();
				comm_sendUser.setUserName(senduser_name);
				QuanUser comm_replyUser = new QuanUser();
				String replyuser_id = commentJsonBean.getReplyId();
				String replyuser_sl_id = commentJsonBean.getReplaySlid();
				// The reply-target rule matches parseResult: an empty id or source id gives a null
				// toUser.
				if (replyuser_id.equals("") || replyuser_sl_id.equals(""))
					comm_replyUser = null;
				else {
					comm_replyUser.setUserId(replyuser_sl_id + "_"
							+ replyuser_id);
					String relpyuser_name = commentJsonBean.getReplayName();
					comm_replyUser.setUserName(relpyuser_name);
				}

				String msgId = commentJsonBean.getMsg_id();
				QuanComment comment = new QuanComment();
				comment.setId(commId);
				comment.setContent(commContent);
				comment.setSendTime(ctime);
				comment.setTalkId(msgId);
				comment.setSendUser(comm_sendUser);
				comment.setToUser(comm_replyUser);
				comments.add(comment);
			}
			quanItem.setComments(comments);
			items.add(quanItem);
		}
		return items;
	}

	/**
	 * 上传圈子
	 * @param userId 投稿人的ID
	 * @param araeId 投稿的区域的ID
	 * @param content 投稿的内容
	 * @param imagePaths 投稿的图片的路径
	 * @param uploadQuanziCallBack 完成后的回调
	 */
	@Override
	public void uploadQuanzi(String userId,
			String araeId, String content, ArrayList<String> imagePaths,
			final IBaseModel.IBaseCallBack uploadQuanziCallBack) {
		// Unlike the other requests, this one starts no Thread here; it builds a multipart upload
		// with the images and form values and hands the callback to UploadHttpMultipartPost.
		UploadHttpMultipartPost httpMultipart = new UploadHttpMultipartPost(
				context, imagePaths, schoolIP
						+ context.getString(R.string.method_upload_quanzi),
				araeId, content, userId, uploadQuanziCallBack);
		// The upload starts as soon as execute is called, and completion is reported only through
		// uploadQuanziCallBack.
		httpMultipart.execute();
	}
}
