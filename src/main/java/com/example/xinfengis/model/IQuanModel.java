/*
 * Declares the asynchronous operations of the 圈子 feature: the area list, paged lists overall and
 * per user, details of one item, likes, posting, deleting items and comments, and adding comments.
 * Every operation reports through a callback. Simple actions use IBaseCallBack from IBaseModel,
 * while reads use the nested callbacks, which deliver maps, QuanItem lists or a single QuanItem.
 */
package com.example.xinfengis.model;

import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface IQuanModel extends IBaseModel {

	/**
	 * 获取功能界面的接口
	 * 
	 * @param schoolID
	 *            学校id
	 */
	public void getAreaList(String schoolID, IGetAreaCallBack callBack);

	/**
	 * 获取圈子列表的方法
	 * 
	 * @param page
	 *            获取的页码
	 * @param schoolID
	 *            获取的学校id
	 */
	public void getAllList(String schoolID, int page, String filter,
			IGetListCallBack callBack);

	/**
	 * 获取圈子用户列表的接口
	 */
	public void getListByUser(int page, String userID,
			IGetUserListCallBack callBack);

	/**
	 * 根据圈子id获取列表的接口
	 * 
	 * @param quanziID
	 *            圈子id
	 * @param userID
	 *            当前用户登录用户id
	 */
	public void getDeatils(String quanziID, String userID,
			IGetDeatilCallBack callBack);

	/**
	 * 给圈子点赞或取消点赞
	 * 
	 * @param quanziID
	 *            圈子id
	 * @param zanState
	 *            点赞状态 （0点赞，1取消点赞）
	 */
	public void changeZan(String quanziID, String userID, int zanState,
			IBaseCallBack callback);

	/**
	 * Takes the text, a file name and a list of strings along with the user id, and reports only
	 * success, progress or failure through IBaseCallBack, with no data returned.
	 */
	public void uploadQuanzi(String content, String userID, String fileName,
			ArrayList<String> contentList, IBaseCallBack callBack);

	/**
	 * 删除圈子
	 */
	public void deleteQuanZi(String quanziID, String loginID,
			IBaseCallBack mIBaseCallBack);

	/**
	 * 删除评论
	 */
	public void deleteComment(String commentID, String loginID,
			IBaseCallBack mIBaseCallBack);

	/**
	 * The position argument has a matching parameter in IAddCommentCallBack.onSuccess, so the
	 * added comment can be matched to the position the caller supplied.
	 */
	public void sendComment(QuanComment quanComment, int position,
			IAddCommentCallBack addCommentCallBack);

	/**
	 * 获取圈子功能界面的接口
	 */
	public interface IGetAreaCallBack {

		public void onSuccess(ArrayList<Map<String, Object>> dataList);

		public void onFail();
	}

	/**
	 * 根据id获取圈子详情的接口
	 */
	public interface IGetDeatilCallBack {
		public void onSuccess(QuanItem mQuanItem);

		public void onFail();
	}

	/**
	 * 获取圈子列表的接口
	 */
	public interface IGetListCallBack {
		public void onSuccess(ArrayList<QuanItem> dataList);

		public void onFail();
	}

	/**
	 * 获取圈子用户列表的接口
	 */
	public interface IGetUserListCallBack {
		/**
		 * Unlike the other list callbacks, this one receives a HashMap<String, Object> next to the
		 * items.
		 */
		public void onSuccess(ArrayList<QuanItem> quanItemList,
				HashMap<String, Object> map);

		public void onFail();
	}

	/**
	 * 添加评论完成后的回调接口
	 */
	public interface IAddCommentCallBack {
		void onSuccess(QuanComment userCommentItem, int position);

		void onFail();
	}
}
