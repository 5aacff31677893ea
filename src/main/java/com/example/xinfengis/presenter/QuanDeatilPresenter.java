/*
 * Backs the detail screen of one post: it loads the post, deletes a comment or the post, changes
 * the like count and sends a comment, all through a QuanModel built from the context and school
 * IP. The constructor creates one callback per operation, and each public method hands the
 * matching one to the model, skipping the request when no view is attached. Every failure becomes
 * a toast. On success the view is updated for loading, post deletion and new comments, while
 * comment deletion and likes only write a log line.
 */
package com.example.xinfengis.presenter;

import android.content.Context;
import android.util.Log;

import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.model.IBaseModel;
import com.example.xinfengis.model.IQuanModel;
import com.example.xinfengis.model.QuanModel;
import com.example.xinfengis.view.IQuanDeatilView;

public class QuanDeatilPresenter extends BasePresenter<IQuanDeatilView> {
	private QuanModel mQuanModel;
	private IQuanModel.IGetDeatilCallBack mGetDeatilCallBack;
	private IBaseModel.IBaseCallBack mDeleteCommentCallBack;
	private IBaseModel.IBaseCallBack mDeleteQuanziCallBack;
	private IBaseModel.IBaseCallBack mChangeZanCallBack;
	private IQuanModel.IAddCommentCallBack mAddCommentCallBack;

	public QuanDeatilPresenter(Context context, String schoolIP) {
		mQuanModel = new QuanModel(context, schoolIP);

		// Success replaces the shown post with the loaded item through changeUI.
		mGetDeatilCallBack = new IQuanModel.IGetDeatilCallBack() {

			@Override
			public void onSuccess(QuanItem item) {
				if (isViewAttached()) {
					getView().changeUI(item);
				}
			}

			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().showToastMsg("数据获取错误");
				}
			}
		};

		// A deleted comment is only logged; the view gets no call on success, so any on-screen
		// removal has to happen outside this callback.
		mDeleteCommentCallBack = new IBaseModel.IBaseCallBack() {

			@Override
			public void onSuccess() {
				Log.e("QuanDeatilPresenter", "删除评论成功");
			}

			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().showToastMsg("评论删除失败");
				}
			}

			@Override
			public void onProgress() {
			}
		};

		mDeleteQuanziCallBack = new IBaseModel.IBaseCallBack() {

			@Override
			public void onSuccess() {
				if (isViewAttached()) {
					getView().deleteQuanzi();
				}
			}

			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().showToastMsg("说说删除失败");
				}
			}

			@Override
			public void onProgress() {
			}
		};

		// A like change is not confirmed to the view; it hears back only when the change fails.
		mChangeZanCallBack = new IBaseModel.IBaseCallBack() {

			@Override
			public void onSuccess() {
				Log.e("QuanDeatilPresenter", "点赞成功");
			}

			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().showToastMsg("点赞失败");
				}
			}

			@Override
			public void onProgress() {
			}
		};
		
		// The position argument is ignored here, because the detail view's addComment takes only
		// the comment.
		mAddCommentCallBack = new IQuanModel.IAddCommentCallBack() {
			
			@Override
			public void onSuccess(QuanComment comment,int position) {
				if (isViewAttached()) {
					getView().addComment(comment);
				}
			}
			
			@Override
			public void onFail() {
				if (isViewAttached()) {
					getView().showToastMsg("评论发表失败");
				}
			}
		};

	}

	public void getDeatilInfo(String talkId, String userId) {
		if (isViewAttached()) {
			mQuanModel.getDeatils(talkId, userId, mGetDeatilCallBack);
		}
	}

	public void deleteComment(String commentId, String userId) {
		if (isViewAttached()) {
			mQuanModel.deleteComment(commentId, userId, mDeleteCommentCallBack);
		}
	}

	public void deleteQuanzi(String talkId, String userId) {
		if (isViewAttached()) {
			mQuanModel.deleteQuanZi(talkId, userId, mDeleteQuanziCallBack);
		}
	}

	/**
	 * zanNum is handed to the model as given.
	 */
	public void changeZan(String talkId, String userId, int zanNum) {
		if (isViewAttached()) {
			mQuanModel.changeZan(talkId, userId, zanNum, mChangeZanCallBack);
		}
	}

	/**
	 * Passes position 0, which mAddCommentCallBack ignores.
	 */
	public void sendComment(final QuanComment comment) {
		if (isViewAttached()) {
			mQuanModel.sendComment(comment,0, mAddCommentCallBack);
		}
	}
}
