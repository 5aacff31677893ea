/*
 * Shared view callbacks for showing or hiding loading and for toasting text or resource messages.
 */
package com.example.xinfengis.view;

public interface IBaseView {
    void showLoading(int resId, boolean visible);

    void hideLoading();

    void showToastMsg(String msg);

    void showToastMsg(int resId);
}
