/*
 * Detail view callbacks to redraw from a QuanItem, add a QuanComment and react to deletion.
 */
package com.example.xinfengis.view;

import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;

public interface IQuanDeatilView extends IBaseView {
    void changeUI(QuanItem quanItem);
    void addComment(QuanComment quanComment);
    void deleteQuanzi();
}
