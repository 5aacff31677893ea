/*
 * Feeds the post list screen. It fetches pages of posts for an area, fetches the area list for a
 * popup, and sends comments tied to a row position, all through one QuanModel. The two-argument
 * constructor builds that model and all three callbacks. Each public method starts its request
 * only while a view is attached.
 */
package com.example.xinfengis.presenter;

import android.content.Context;

import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.model.IQuanModel;
import com.example.xinfengis.model.QuanModel;
import com.example.xinfengis.view.IQuanListView;

import java.util.ArrayList;
import java.util.Map;

public class QuanListPresenter extends BasePresenter<IQuanListView> {
	private Context mContext;
	private QuanModel mQuanModel;
	private IQuanModel.IGetListCallBack mGetListCallBack;
	private IQuanModel.IGetAreaCallBack mGetAreaCallBack;

	public QuanListPresenter() {
	}

	public QuanListPresenter(Context context, String schoolIP) {
		mContext = context;
		mQuanModel = new QuanModel(context, schoolIP);
		// Failure shows the same toast whatever the cause, and both outcomes end the
		// pull-to-refresh.
		mGetListCallBack = new IQuanModel.IGetListCallBack() {

			@Override
			public void onSuccess(ArrayList<QuanItem> resultItems) {
				if (isViewAttached()) {
					getView().hideLoading();
					getView().refreshList(resultItems);
					getView().RefreshComplete();
				}
			}

			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().hideLoading();
					getView().showToastMsg("暂无更多数据");
					getView().RefreshComplete();
				}
			}
		};

		// A loaded area list opens the area popup directly; there is no loading indicator for this
		// request.
		mGetAreaCallBack = new IQuanModel.IGetAreaCallBack() {

			@Override
			public void onSuccess(ArrayList<Map<String, Object>> areaList) {
				if (isViewAttached()) {
					getView().showAreaPopupWindow(areaList);
				}
			}

			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().showToastMsg("用户数据获取失败");
				}
			}
		};

		// Unlike the detail screen, the position reported by the model is passed to the view
		// together with the comment.
		mAddCommentCallBack = new IQuanModel.IAddCommentCallBack() {
			@Override
			public void onSuccess(QuanComment comment,int position) {
				if (isViewAttached()) {
					getView().addComment(comment,position);
				}
			}
			
			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().showToastMsg("评论失败");
				}
			}
		};
	}

	public void getQuanList(String areaId, int pageNo, String userId) {
		if (isViewAttached()) {
			mQuanModel.getAllList(areaId, pageNo, userId, mGetListCallBack);
		}
	}

	public void getArea(String userID) {
		if (isViewAttached()) {
			mQuanModel.getAreaList(userID, mGetAreaCallBack);
		}
	}

	/**
	 * Assigned in the two-argument constructor above.
	 */
	private IQuanModel.IAddCommentCallBack mAddCommentCallBack;

	/**
	 * position is given to the model, and the value the model reports back reaches the view's
	 * addComment.
	 */
	public void addComment(QuanComment comment,int position) {
		if (isViewAttached()) {
			mQuanModel.sendComment(comment,position,mAddCommentCallBack);
		}
	}

}
