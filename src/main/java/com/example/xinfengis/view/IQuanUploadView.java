/*
 * Upload view callbacks to pick an area with a current selection, show a two-button dialog with
 * caller-supplied listeners, show or hide input by a group flag, and report upload success.
 */
package com.example.xinfengis.view;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Map;

public interface IQuanUploadView extends IBaseView {
    void showDialogFromArea(ArrayList<Map<String,Object>> areaList,String selectName);
    void showDialogWithTwoBtn(String title, String message, String positive, DialogInterface.OnClickListener positiveOnClickListener, String negative, DialogInterface.OnClickListener negativeOnClickListener);
    void showHideInput(boolean isGroup);
    void onUploadSuccess();
}
