/*
 * Adapts a School list for a spinner. The closed spinner shows getSchoolName in the platform
 * simple_spinner_item layout, while drop-down rows are left to ArrayAdapter.
 */
package com.example.xinfengis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.xinfengis.bean.webservice.School;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页学校下拉列表的适配器：选中项显示学校名称；下拉项用setDropDownViewResource给的布局，
 * 显示School.toString()即学校名称。没有学校(null)时列表为空。
 */
public class SchoolAdapter extends ArrayAdapter<School> {

    public SchoolAdapter(Context context, int resource, List<School> schools) {
        // A null list is replaced by an empty one, so the adapter reports zero items instead of
        // failing.
        super(context, resource, schools == null ? new ArrayList<School>() : schools);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource passed to the constructor goes to ArrayAdapter, but this getView inflates
        // simple_spinner_item itself and reuses convertView as that TextView.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        view.setText(getItem(position).getSchoolName());
        return view;
    }
}
