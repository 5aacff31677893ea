/*
 * String helpers for contact and chat lists: an index letter taken from pinyin, a digit check,
 * role-suffixed names and head-image URLs. getChatName and getHeadImg both choose the role from
 * the user ID length: 4 characters for a teacher and 7 for a student. getChatName treats any other
 * length as a parent.
 */
package com.example.xinfengis.utils.tool;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些常用的string工具类
 * 
 * */

@SuppressLint("DefaultLocale")
public class ISStringUtil {


	/**
	 * 取名字的首字母
	 * @param name
	 * @return
	 */
	public static String getLetter(String name) {
		String DefaultLetter = "#";
		if (TextUtils.isEmpty(name)) {
			return DefaultLetter;
		}
		// Only the first character is examined. A leading digit, a missing pinyin token, an empty
		// target, or a letter outside A–Z all yield "#".
		char char0 = name.toLowerCase().charAt(0);
		if (Character.isDigit(char0)) {
			return DefaultLetter;
		}
		ArrayList<HanziToPinyin.Token> l = HanziToPinyin.getInstance().get(name.substring(0, 1));
		if (l != null && l.size() > 0 && l.get(0).target.length() > 0) {
			HanziToPinyin.Token token = l.get(0);
			String letter = token.target.substring(0, 1).toUpperCase();
			char char1 = letter.charAt(0);
			if (char1 < 'A' || char1 > 'Z') {
				return DefaultLetter;
			}
			return letter;
		}
		return DefaultLetter;
	}

	/**
	 *判断是否为纯数字
	 */

	public static boolean isNumeric(String str){
		// With matches(), the whole string must be ASCII digits. A null argument throws from
		// matcher.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return false;
		}
		return true;
	}

	/**
	 * 获取聊天列表显示的名字
	 * */

	public static String getChatName(String userID, String userName){
		String resultUserName = "";
		if(userID != null && userName != null){
			// With userID "1234" and userName "Li", the result is "Li教师". The suffix is skipped
			// when the name already contains it, and a null argument gives "".
			if( userID.length() == 4 ) { //教师
				if(userName.contains("教师")){
					resultUserName = userName;
				}else{
					resultUserName = userName + "教师";
				}
			} else if( userID.length() == 7 ) { //学生
				if(userName.contains("学生")){
					resultUserName = userName;
				}else{
					resultUserName = userName + "学生";
				}
			} else {  //家长
				if(userName.contains("家长")){
					resultUserName = userName;
				}else{
					resultUserName = userName + "家长";
				}
			}
		}
		return resultUserName;
	}

	/**
	 * 聊天链接参数里的名字：'&'、'=' 和空格转义，名字仍是一个参数
	 * */
	public static String getChatNameParam(String userID, String userName){
		// Only '&', '=' and spaces are escaped. For example, "A&B" with a 4-character ID becomes
		// "A%26B教师".
		return getChatName(userID, userName).replace("&", "%26").replace("=", "%3D").replace(" ", "%20");
	}

	/**
	 * 截取名字
	 * @param userName
	 * @param userType
	 * @return
	 */
	public static String getUserName(String userName, String userType){
		String resultUserName = "";
		if(userName != null && userType != null){
			if(userName.contains(userType)) {
				// Cuts at the first occurrence of userType, which reverses getChatName's suffix.
				// For example, "Li教师" with "教师" gives "Li".
				resultUserName = userName.substring(0, userName.indexOf(userType) );
			}else{
				resultUserName = userName;
			}
		}
		return  resultUserName;
	}

	/**
	 * 获取头像地址
	 *
	 * @param schoolIP
	 * @param dbName
	 * @param  userID
	 */
	public static String getHeadImg(String schoolIP, String dbName, String  userID) {
		String headImgUrl = "";
		// A 7-character ID "1234567" maps to "/photo/student/123/1234567.jpg". A longer ID reuses
		// its first seven characters as the file name. Lengths of 1–3, 5 or 6 return "".
		if( userID.length() == 4) {
			headImgUrl = schoolIP + "/data/" + dbName + "/photo/teacher/" +userID+".jpg";
		 }else if( userID.length() == 7 ) {
			String threeip = userID.substring(0, 3);
			headImgUrl = schoolIP + "/data/" + dbName + "/photo/student/" + threeip + "/" +userID+".jpg";
		} else if( userID.length() > 7 ) {
			String threeip = userID.substring(0, 3);
			String threeipand = userID.substring(0, 7);
			headImgUrl = schoolIP + "/data/" + dbName + "/photo/student/" + threeip + "/" +threeipand+".jpg";
		}
		return headImgUrl;
	}

	
	/**
	 * 去除null的字符串
	 * 
	 * */
	public static String getUnNullString(String str){
		if(str == null){
			return "";
		}
		return str;
	}

	
}
