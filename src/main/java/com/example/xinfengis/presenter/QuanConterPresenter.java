/*
 * Loads one user's posts page by page through a QuanModel built from the context and school IP. It
 * passes the result to IQuanConterView, which refreshes the list and fills the header with the
 * user info. The callback is built in the constructor, so it exists before getConterInfo hands it
 * to the model.
 */
package com.example.xinfengis.presenter;

import android.content.Context;

import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.model.IQuanModel;
import com.example.xinfengis.model.QuanModel;
import com.example.xinfengis.view.IQuanConterView;

import java.util.ArrayList;
import java.util.HashMap;

public class QuanConterPresenter extends BasePresenter<IQuanConterView> {
	private QuanModel mQuanModel;
	IQuanModel.IGetUserListCallBack mGetUserListCallBack;

	public QuanConterPresenter(Context context, String schoolIP) {
		mQuanModel = new QuanModel(context, schoolIP);

		// Both outcomes call RefreshComplete and hideLoading, so the view never stays in a
		// refreshing state.
		mGetUserListCallBack = new IQuanModel.IGetUserListCallBack() {
			@Override
			public void onSuccess(ArrayList<QuanItem> resultItems,
					HashMap<String, Object> userInfo) {
				if (isViewAttached()) {
					getView().RefreshComplete();
					getView().hideLoading();
					getView().refreshList(resultItems);
					getView().setHeadView(userInfo);
				}
			}
			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().RefreshComplete();
					getView().hideLoading();
					getView().showToastMsg("数据获取失败");
				}
			}
		};
	};
	
	/**
	 * Does nothing when no view is attached, so no request is made and no callback follows.
	 */
	public void getConterInfo(int pageNo,String userId){
		if(isViewAttached()){
			mQuanModel.getListByUser(pageNo, userId, mGetUserListCallBack);
		}
	}
}
