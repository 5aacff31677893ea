/*
 * Sends a new post for an area, with its text and image paths, through QuanModel. It reports the
 * outcome to IQuanUploadView: onUploadSuccess when the upload succeeds, or a toast built from a
 * string resource when it fails.
 */
package com.example.xinfengis.presenter;

import android.content.Context;

import com.example.xinfengis.R;
import com.example.xinfengis.model.IBaseModel;
import com.example.xinfengis.model.QuanModel;
import com.example.xinfengis.view.IQuanUploadView;

import java.util.ArrayList;

public class QuanUploadPresenter extends BasePresenter<IQuanUploadView> {
	private QuanModel mQuanModel;
	private IBaseModel.IBaseCallBack mUploadCallBack;

	/**
	 * context is final because the failure callback reads it later to resolve the toast text.
	 */
	public QuanUploadPresenter(final Context context, String schoolIP) {
		mQuanModel = new QuanModel(context, schoolIP);
		mUploadCallBack = new IBaseModel.IBaseCallBack() {
			@Override
			public void onSuccess() {
				if (isViewAttached()) {
					getView().onUploadSuccess();
				}
			}

			// Progress reports are ignored, so the view gets no upload progress.
			@Override
			public void onProgress() {
			}

			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().showToastMsg(
							context.getString(R.string.toast_upload_fail));
				}
			}
		};
	}

	public void uploadQuanzi(String userId, String araeId, String content,
			ArrayList<String> imagePaths) {
		if (isViewAttached()) {
			mQuanModel.uploadQuanzi(userId, araeId, content, imagePaths,
					mUploadCallBack);
		}
	}

}
