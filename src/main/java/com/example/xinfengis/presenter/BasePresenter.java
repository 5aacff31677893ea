/*
 * Holds at most one view reference. Callers should test isViewAttached before getView, which
 * returns null after detachView.
 */
package com.example.xinfengis.presenter;

/**
 * presenter 基类：持有 V 层，activity 销毁时解除。
 */
public abstract class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
