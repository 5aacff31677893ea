/*
 * List view callbacks to set the header, show more QuanItem entries, end a refresh, open an area
 * popup from maps and add a comment at a list position.
 */
package com.example.xinfengis.view;

import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;

import java.util.ArrayList;
import java.util.Map;

public interface IQuanListView extends IBaseView {
    void setHeadView();
    void refreshList(ArrayList<QuanItem> moreList);
    void RefreshComplete();
    void showAreaPopupWindow(ArrayList<Map<String, Object>> areaList);
    void addComment(QuanComment quanComment, int position);
}
