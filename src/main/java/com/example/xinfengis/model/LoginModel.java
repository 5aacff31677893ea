/*
 * Logs a user in through a SOAP web service, then registers the user with the school server's chat
 * endpoint, logs into the Hyphenate chat client (EMClient) and fetches group push settings. Each
 * login overload calls its loginByWebservice variant, whose callback parses the XML in the out
 * property with SAX. When exactly one account matches, it builds a LoginResultInfoBean and hands
 * it to loginHX, which chains into getPushState. The public status and msg fields are shared state
 * that each result helper sets before notifying a callback. initSchoolList separately fetches and
 * parses a district's school list.
 */
package com.example.xinfengis.model;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.bean.chat.GroupUserPush;
import com.example.xinfengis.bean.jsonbean.HXRegisterJsonBean;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.webservice.LoginInfo;
import com.example.xinfengis.bean.webservice.School;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.webservice.LoginInfoParse;
import com.example.xinfengis.utils.webservice.SchoolListParse;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LoginModel implements ILoginModel {
	// 状态
	public int status = STATUS_NORMAL;
	// 消息
	public int msg;
	// 该方法是WebServer中某一个方法的名字，这里就是要调用方法的参数名
	private final String functionXFLogin = "xflogin";
	private final String functionLogin = "login";
	// 获取某一个区名下的所有学校列表
	private final String functionSchoolList = "getEduSchoolList";

	/**
	 * Calls getEduSchoolList with the district id as in0. A null or empty SOAP result gives
	 * onGetSchoolListFail; otherwise the parsed list goes to onShowSchoolList, which receives null
	 * if the UTF-8 conversion or SAX parsing failed.
	 */
	public void initSchoolList(String districtID,
			final ISchoolListCallBack schoolListCallback) {
		// LinkedHashMap keeps insertion order, so iterating the map yields the positional names
		// in0, in1 and so on in the order they were put.
		HashMap<String, String> schoolMap = new LinkedHashMap<String, String>();
		// 设置参数名称和对应参数值
		schoolMap.put("in0", districtID);
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, functionSchoolList,
				schoolMap, new WebServiceUtil.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						if (result == null || result.toString().equals("")) {
							schoolListCallback.onGetSchoolListFail();
						} else {
							// 解析学校列表
							List<School> schoolList = parseSchoolList(result);
							schoolListCallback.onShowSchoolList(schoolList);
						}
					}
				});
	}

	@Override
	public void login(String UserID, String password,
			ILoginCallBack mLoginCallBack, IHXLoginCallBack mHXLoginCallBack) {
		// A login already marked as verifying blocks a new request, and in that case neither
		// callback is called.
		if (status != STATUS_VERIFY_ING) {
			loginByWebservice(UserID, password, mLoginCallBack,
					mHXLoginCallBack);
		}
	}

	@Override
	public void login(String schoolID, String schoolName, String UserID,
			String password, ILoginCallBack mLoginCallBack,
			IHXLoginCallBack mHXLoginCallBack) {
		if (status != STATUS_VERIFY_ING) {
			loginByWebservice(schoolID, schoolName, UserID, password,
					mLoginCallBack, mHXLoginCallBack);
		}
	}

	// 登录失败回调
	private void loginResultFail(ILoginCallBack mLoginCallBack) {
		// Status and msg are set before the callback runs, so the callback can already read the
		// failure state.
		status = STATUS_FAIL;
		msg = R.string.loginError;
		mLoginCallBack.onLoginFail();
	}

	// 登录获取到多人情况回调
	private void loginResultManyPeople(ILoginCallBack mLoginCallBack,
			List<LoginInfo> loginInfo, LoginResultInfoBean mLoginResultInfoBean) {
		// Stored as STATUS_FAIL; only msg (login_manyperson) distinguishes this outcome from
		// loginResultFail.
		status = STATUS_FAIL;
		msg = R.string.login_manyperson;
		mLoginCallBack.onLoginFailBecauseManyPeople(loginInfo,
				mLoginResultInfoBean);
	}

	// 环信服务器登录失败回调
	private void loginHXResultFail(IHXLoginCallBack mHXLoginCallBack) {
		// Used for every failure in the chat step; after the web-service step the outcome goes to
		// mHXLoginCallBack, not mLoginCallBack.
		status = STATUS_FAIL;
		msg = R.string.chat_register_fail;
		mHXLoginCallBack.onLoginFail();
	}

	// 环信服务器登录成功回调
	private void loginHXResultSuccess(IHXLoginCallBack mHXLoginCallBack,
			LoginResultInfoBean mLoginResultInfo) {
		// Reached only from getPushState, after the chat login and the push-state request have
		// both finished, whether or not that request succeeded.
		status = STATUS_SUCCESS;
		msg = R.string.login_end;
		mHXLoginCallBack.onLoginSuccess(mLoginResultInfo);
	}

	/**
	 * 登录的Webservice方法(从教育服务平台官网进入的登录)
	 * 
	 * @param UserID
	 *            年级,班级代码+学号,教职工4位编号
	 * @param password
	 *            学生默认密码,教职工默认密码
	 */
	private void loginByWebservice(final String UserID, final String password,
			final ILoginCallBack mLoginCallBack, final IHXLoginCallBack mHXLoginCallBack) {
		HashMap<String, String> loginInfoMap = new LinkedHashMap<String, String>();
		// 设置参数名称和对应参数值
		loginInfoMap.put("in0", UserID);
		loginInfoMap.put("in1", password);
		// Handled asynchronously. An empty response, an out property containing 错误, or XML that
		// cannot be parsed goes to loginResultFail. Exactly one LoginInfo is copied into a bean
		// and passed to loginHX. Any other count goes to loginResultManyPeople with an empty bean.
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, functionXFLogin,
				loginInfoMap, new WebServiceUtil.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						if (result == null || result.toString().equals("")) {
							loginResultFail(mLoginCallBack);
						} else {
							// The out property carries the XML document as a string and is checked
							// for the error text before any parsing.
							String soapResult = result.getProperty("out")
									.toString();
							if (soapResult == null
									|| soapResult.contains("错误")) {
								loginResultFail(mLoginCallBack);
							} else {
								// parseLoginInfo returns null when UTF-8 conversion or SAX parsing
								// fails, which is why null is tested separately from the list
								// size.
								List<LoginInfo> loginInfo = parseLoginInfo(result);
								if (loginInfo != null) {
									// Any size other than 1, including an empty list, falls
									// through to the multi-person branch.
									if (loginInfo.size() == 1) {
										LoginResultInfoBean mLoginResultInfo = new LoginResultInfoBean();
										// Fields copied straight from LoginInfo go through
										// changeText, so a missing value becomes an empty string
										// rather than null.
										mLoginResultInfo
												.setSettingview(changeText(loginInfo
														.get(0).getSettingview()));
										mLoginResultInfo
												.setNavicolor(changeText(loginInfo
														.get(0).getNavicolor()));
										mLoginResultInfo
												.setSchoolID(changeText(loginInfo
														.get(0).getSchoolid()));
										mLoginResultInfo
												.setSchoolName(changeText(loginInfo
														.get(0).getSchoolName()));
										mLoginResultInfo
												.setUserID(changeText(loginInfo
														.get(0).getUserID()));
										// The stored password is the one the user typed, not a
										// value from the response.
										mLoginResultInfo
												.setPassword(changeText(password));
										// The user name and chat name are built by ISStringUtil
										// from the raw LoginInfo values, without changeText.
										mLoginResultInfo.setUserName(ISStringUtil.getUserName(loginInfo.get(0).getUserName(), loginInfo.get(0).getUserType()));
										mLoginResultInfo
												.setUserType(changeText(loginInfo
														.get(0).getUserType()));
										mLoginResultInfo
												.setUserRight(changeText(loginInfo
														.get(0).getUserRight()));
										mLoginResultInfo
												.setIsbinding(changeText(loginInfo
														.get(0).getIsbinding()));
										mLoginResultInfo
												.setDataname(changeText(loginInfo
														.get(0).getDataname()));
										mLoginResultInfo
												.setSchoolip(changeText(loginInfo
														.get(0).getSchoolip()));
										mLoginResultInfo
												.setNavicolor(changeText(loginInfo
														.get(0).getNavicolor()));
										mLoginResultInfo.setHuanxinName(ISStringUtil.getChatName(loginInfo.get(0).getUserID(),loginInfo.get(0).getUserName()));
										mLoginResultInfo.setPhone(UserID);
										// The head image path is computed after schoolip, dataname
										// and userID are set, so it uses their changeText values
										// and userID is never null here.
										String headImageUrl = getHeadImg(mLoginResultInfo
												.getSchoolip(),
												mLoginResultInfo.getDataname(),
												mLoginResultInfo.getUserID());
										mLoginResultInfo.setUserImage(headImageUrl);
										// In the single-match case, success or failure is reported
										// only through mHXLoginCallBack; mLoginCallBack is not
										// called on this path.
										loginHX(mLoginResultInfo,
												mHXLoginCallBack);
									} else {
										// The bean is empty here; the caller only gets the
										// candidate list to choose from.
										LoginResultInfoBean mLoginResultInfo =new LoginResultInfoBean();
										loginResultManyPeople(mLoginCallBack,
												loginInfo, mLoginResultInfo);
									}
								} else {
									loginResultFail(mLoginCallBack);
								}
							}
						}
					}
				});
	}

	/**
	 * 登录的Webservice方法(手动选择城区进入的登录)
	 * 
	 * @param schoolID
	 *            学校id
	 * @param schoolName
	 *            学校名称
	 * @param UserID
	 *            年级,班级代码+学号,教职工4位编号
	 * @param password
	 *            学生默认密码,教职工默认密码
	 */
	private void loginByWebservice(final String schoolID, final String schoolName,
			final String UserID, final String password,
			final ILoginCallBack mLoginCallBack, final IHXLoginCallBack mHXLoginCallBack) {
		HashMap<String, String> loginInfoMap = new LinkedHashMap<String, String>();
		// 设置参数名称和对应参数值
		loginInfoMap.put("in0", schoolID);
		loginInfoMap.put("in1", UserID);
		loginInfoMap.put("in2", password);
		// Same flow as the other overload, but calls login with in0=schoolID, in1=UserID and
		// in2=password, and takes the school id and name from the arguments instead of the
		// response.
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, functionLogin,
				loginInfoMap, new WebServiceUtil.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						if (result == null || result.toString().equals("")) {
							loginResultFail(mLoginCallBack);
						} else {
							String soapResult = result.getProperty("out")
									.toString();
							if (soapResult == null
									|| soapResult.contains("错误")) {
								loginResultFail(mLoginCallBack);
							} else {
								List<LoginInfo> loginInfo = parseLoginInfo(result);
								if (loginInfo != null) {
									if (loginInfo.size() == 1) {
										LoginResultInfoBean mLoginResultInfo = new LoginResultInfoBean();
										mLoginResultInfo
												.setSettingview(changeText(loginInfo
														.get(0).getSettingview()));
										mLoginResultInfo
												.setNavicolor(changeText(loginInfo
														.get(0).getNavicolor()));
										mLoginResultInfo.setSchoolID(schoolID);
										mLoginResultInfo
												.setSchoolName(schoolName);
										mLoginResultInfo
												.setUserID(changeText(loginInfo
														.get(0).getUserID()));
										mLoginResultInfo
												.setPassword(changeText(password));
										mLoginResultInfo
												.setUserName(ISStringUtil.getUserName(loginInfo
														.get(0).getUserName(), loginInfo
														.get(0).getUserType()));
										mLoginResultInfo
												.setUserType(changeText(loginInfo
														.get(0).getUserType()));
										mLoginResultInfo
												.setUserRight(changeText(loginInfo
														.get(0).getUserRight()));
										mLoginResultInfo
												.setIsbinding(changeText(loginInfo
														.get(0).getIsbinding()));
										mLoginResultInfo
												.setDataname(changeText(loginInfo
														.get(0).getDataname()));
										mLoginResultInfo
												.setSchoolip(changeText(loginInfo
														.get(0).getSchoolip()));
										mLoginResultInfo
												.setNavicolor(changeText(loginInfo
														.get(0).getNavicolor()));
										mLoginResultInfo.setHuanxinName(ISStringUtil.getChatName(loginInfo.get(0).getUserID(),loginInfo.get(0).getUserName()));
										mLoginResultInfo.setPhone(UserID);
										String headImageUrl = getHeadImg(mLoginResultInfo
												.getSchoolip(),
												mLoginResultInfo.getDataname(),
												mLoginResultInfo.getUserID());
										mLoginResultInfo.setUserImage(headImageUrl);
										loginHX(mLoginResultInfo,
												mHXLoginCallBack);
									} else {
										// Unlike the other overload, this bean carries the school
										// id, school name and raw password, so the callback gets
										// them alongside the candidate list.
										LoginResultInfoBean mLoginResultInfo = new LoginResultInfoBean();
										mLoginResultInfo.setSchoolID(schoolID);
										mLoginResultInfo.setSchoolName(schoolName);
										mLoginResultInfo.setPassword(password);
										loginResultManyPeople(mLoginCallBack,loginInfo,mLoginResultInfo);
									}
								} else {
									loginResultFail(mLoginCallBack);
								}
							}
						}
					}
				});
	}

	// 对象为空时返回空字符串
	private String changeText(Object obj) {
		// Example: null gives "", and an Integer 5 gives "5".
		if (obj != null) {
			return obj.toString();
		} else {
			return "";
		}
	}

	/**
	 * 解析所有的学校列表
	 * 
	 * @param result
	 */
	private List<School> parseSchoolList(SoapObject result) {
		// Converts the out string to UTF-8 bytes for the SAX parser; the list stays null if the
		// conversion or readSchoolInfo fails.
		String soapResult = result.getProperty("out").toString();
		InputStream soapStreamResult = null;
		List<School> list = null;
		try {
			soapStreamResult = new ByteArrayInputStream(soapResult
					.getBytes("UTF-8"));
			// 解析xml，返回数据
			list = readSchoolInfo(soapStreamResult);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the handler's schools after a complete parse; any exception, including a malformed
	 * document, is printed and yields null.
	 */
	public List<School> readSchoolInfo(InputStream inStream) {
		List<School> list;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Must run before newSAXParser, because factory features apply to parsers created
			// afterwards.
			disableExternalEntities(spf);
			SAXParser saxParser = spf.newSAXParser();
			SchoolListParse handler = new SchoolListParse();
			saxParser.parse(inStream, handler);
			inStream.close();
			list = handler.getschools();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析登录传回来的信息xml
	 * 
	 * @param result
	 */
	private List<LoginInfo> parseLoginInfo(SoapObject result) {
		// Same UTF-8 conversion as parseSchoolList, and it returns null on the same failures.
		String soapResult = result.getProperty("out").toString();
		InputStream soapStreamResult = null;
		List<LoginInfo> list = null;
		try {
			soapStreamResult = new ByteArrayInputStream(soapResult
					.getBytes("UTF-8"));
			// 解析xml，返回数据
			list = readLoginInfo(soapStreamResult);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	private List<LoginInfo> readLoginInfo(InputStream inStream) {
		List<LoginInfo> list;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Unlike readSchoolInfo, this parser is namespace aware, so LoginInfoParse receives
			// namespace URIs and local names.
			spf.setNamespaceAware(true);
			disableExternalEntities(spf);
			SAXParser saxParser = spf.newSAXParser();
			LoginInfoParse handler = new LoginInfoParse();
			saxParser.parse(inStream, handler);
			inStream.close();
			list = handler.getloginInfos();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 禁止解析外部实体；解析器不支持该特性时保持默认设置
	private void disableExternalEntities(SAXParserFactory spf) {
		// Each setFeature may throw for an unsupported feature; if the first throws, the second is
		// not attempted.
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到用户头像
	 */
	private String getHeadImg(String schoolIP, String dataName, String userID) {
		String headImgUrl = "";
		// Picks the path by user id length. Four characters use the teacher folder, e.g. 1234
		// gives schoolIP/data/dataName/photo/teacher/1234.jpg. Seven characters, e.g. 2015012,
		// give .../photo/student/201/2015012.jpg. Longer ids use only their first seven characters
		// as the file name, e.g. 201501203 gives .../student/201/2015012.jpg. Lengths below 4, and
		// 5 or 6, return an empty string.
		if (userID.length() == 4) {
			headImgUrl = schoolIP + "/data/" + dataName + "/photo/teacher/"
					+ userID + ".jpg";
		} else if (userID.length() == 7) {
			String threeip = userID.substring(0, 3);
			headImgUrl = schoolIP + "/data/" + dataName + "/photo/student/"
					+ threeip + "/" + userID + ".jpg";
		} else if (userID.length() > 7) {
			String threeip = userID.substring(0, 3);
			String threeipand = userID.substring(0, 7);
			headImgUrl = schoolIP + "/data/" + dataName + "/photo/student/"
					+ threeip + "/" + threeipand + ".jpg";
		}
		return headImgUrl;
	}

	private void loginHX(final LoginResultInfoBean mLoginResultInfo,
			final IHXLoginCallBack mHXLoginCallBack) {
		/* 登录环信 */
		HttpUtils httpUtils = new HttpUtils();
		// The chat init endpoint is on the school's own server, whose address is the schoolip
		// returned at login.
		String URL = mLoginResultInfo.getSchoolip()
				+ "/data/phone/chat/init.json";
		RequestParams reqParam = new RequestParams();
		reqParam.addBodyParameter("slid", mLoginResultInfo.getSchoolID());
		reqParam.addBodyParameter("username", mLoginResultInfo.getUserID());
		reqParam.addBodyParameter("nickname", mLoginResultInfo.getUserName());
		reqParam.addBodyParameter("appkey", "YOUR_HX_APP_KEY");
		// An HTTP failure, a null Gson result, a message without the separator, or fewer than two
		// parts all end in loginHXResultFail.
		httpUtils.send(HttpRequest.HttpMethod.POST, URL, reqParam,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						loginHXResultFail(mHXLoginCallBack);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						HXRegisterJsonBean hxRegisterJson = gson.fromJson(
								responseInfo.result, HXRegisterJsonBean.class);
						// Gson returns null for an empty body, which lands in the failure branch
						// below.
						if (hxRegisterJson != null) {
							String resultMessage = hxRegisterJson.getMessage();
							if (resultMessage != null
									&& resultMessage.contains("@ispt@")) {
								// 返回数据格式：环信ID@ispt@环信密码
								String[] resultStrList = resultMessage
										.split("@ispt@");
								// Example: "id@ispt@" splits into one element because String.split
								// drops trailing empty strings, so it fails this length check,
								// while "id@ispt@pw" yields id and pw.
								if (resultStrList == null
										|| resultStrList.length < 2) {
									// 环信登录返回数据格式有误
									loginHXResultFail(mHXLoginCallBack);
								} else {
									mLoginResultInfo
											.setHuanxinID(resultStrList[0]);
									mLoginResultInfo
											.setHuanxinPwd(resultStrList[1]);
									// 注册成功环信服务器后，登录环信
									if (EMClient.getInstance().isConnected()) {
										EMClient.getInstance().logout(true); 
									}
									EMClient.getInstance().login(resultStrList[0],
											resultStrList[1], new EMCallBack() {

												@Override
												public void onSuccess() {
													// On success the steps run in this order: set the
													// flag, hand the bean to onSaveData, then fetch the
													// push state, whose completion calls onLoginSuccess.
													ISConstant.LOGIN_FLAG = true;
													//保存本地化数据
													mHXLoginCallBack.onSaveData(mLoginResultInfo);
													//登录环信成功后获取该用户群组消息推送状态
													getPushState(mLoginResultInfo,mHXLoginCallBack);
												}

												@Override
												public void onProgress(int progress,String progressStatus) {

												}

												@Override
												public void onError(int code,String error) {
													// An error code of 200 triggers a logout before the
													// failure is reported; other codes report the
													// failure directly.
													if(code == 200){
														EMClient.getInstance().logout(true);
													}
													loginHXResultFail(mHXLoginCallBack);
												}
											});
								}
							} else {
								// 环信返回数据中没有我们约定的一个字符！
								loginHXResultFail(mHXLoginCallBack);
							}
						} else {
							// 环信服务器注册失败
							loginHXResultFail(mHXLoginCallBack);
						}
					}
				});
	}

	/**
	 * Posts slid and userid to getuserchatrooms.json and expects a JSON array of objects with
	 * chatroomid and push. The login is reported as successful in every outcome; only the push
	 * list depends on this request.
	 */
	private void getPushState(final LoginResultInfoBean mLoginResultInfo, final IHXLoginCallBack mHXLoginCallBack){
		HttpUtils httpUtils = new HttpUtils();
		String getPushStateUrl = mLoginResultInfo.getSchoolip()
				+ "/data/phone/chat/getuserchatrooms.json";
		RequestParams reqParam = new RequestParams();
		reqParam.addBodyParameter("slid", mLoginResultInfo.getSchoolID());
		reqParam.addBodyParameter("userid", mLoginResultInfo.getUserID());
		httpUtils.send(HttpRequest.HttpMethod.POST, getPushStateUrl, reqParam,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						loginHXResultSuccess(mHXLoginCallBack,mLoginResultInfo);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Any JSONException, such as a body that is not an array or an object
							// missing chatroomid or push, skips onSavePushInfo for the whole list
							// but still reports success below.
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							List<GroupUserPush> list = new ArrayList<GroupUserPush>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject tempJson = jsonArray.getJSONObject(i);
								String tempGroupID = tempJson.getString("chatroomid");
								String tempPush = tempJson.getString("push");
								// Example: a push of "" becomes "1", while "0" is kept as is.
								if(tempPush == null || tempPush.equals("")){
									// 默认开启推送
									tempPush = "1";
								}
								GroupUserPush groupUserPush = new GroupUserPush();
								groupUserPush.setGroupid(tempGroupID);
								groupUserPush.setPush(tempPush);
								list.add(groupUserPush);
							}
							mHXLoginCallBack.onSavePushInfo(list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loginHXResultSuccess(mHXLoginCallBack,mLoginResultInfo);
					}
				});
	}
}
