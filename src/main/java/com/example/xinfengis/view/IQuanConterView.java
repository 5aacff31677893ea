/*
 * View callbacks that fill a header from a map, replace the list with QuanItem entries and end a
 * refresh.
 */
package com.example.xinfengis.view;

import com.example.xinfengis.bean.quan.QuanItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface IQuanConterView extends IBaseView {
    void setHeadView(HashMap<String, Object> objectHashMap);
    void refreshList(ArrayList<QuanItem> myMoreItemList);
    void RefreshComplete();
}
