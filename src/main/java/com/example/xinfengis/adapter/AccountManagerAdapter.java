/*
 * Lists stored accounts followed by two fixed rows, an add row and a log-out row, so the row count
 * is always the account count plus two. An account row counts as current when both its user ID and
 * its school ID match the values read from SPUtils in the constructor. getView stores the position
 * of that row so getSelectedItem can return it. refresh posts a message to the adapter's Handler,
 * which reloads every account from DBHelper and redraws the list; a refresh asked for while one is
 * still queued is dropped.
 */
package com.example.xinfengis.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.bean.setting.DBAccount;
import com.example.xinfengis.db.DBHelper;
import com.example.xinfengis.utils.tool.SPUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.List;

public class AccountManagerAdapter extends ArrayAdapter<DBAccount> {

    private Context mContext;

    private List<DBAccount> accountList;

    private String loginUserId;

    private String loginSchoolId;

    /**
     * These four type values, 0 to 3, must stay inside the range allowed by getViewTypeCount,
     * which returns 4.
     */
    private static int TYPE_ADD = 0;

    private static int TYPE_LOG_OUT = 1;

    private static int TYPE_NORMAL  = 2;

    private static int TYPE_CURRENT = 3;

    /**
     * Set only when getView draws the current account's row; until then it is 0.
     */
    private int selectedPosition;

    private static final int HANDLER_ACCOUNT_LIST_REFRESH = 0;

    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * adapter.
     */
    Handler handler = new Handler(){

        private void refreshList(){
            // Replaces accountList, which getCount, getItem and getItemViewType all read, so the
            // reloaded list takes effect on the next redraw.
            accountList = DBHelper.getInstance(mContext).getAllAccount();
            AccountManagerAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_ACCOUNT_LIST_REFRESH:
                    refreshList();
                    break;
            }
        }
    };

    public AccountManagerAdapter(Context context, int resource, List<DBAccount> objects) {
        super(context, resource, objects);
        this.mContext = context;
        accountList = objects;
        // Read once here; a later login change is not seen by this adapter.
        loginUserId = SPUtils.get(mContext, "userID","").toString();
        loginSchoolId = SPUtils.get(mContext, "schoolID","").toString();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int currentType;
        // Example: with 3 accounts, positions 0 to 2 are accounts, 3 is the add row and 4 is the
        // log-out row.
        if(position == accountList.size()){
            currentType = TYPE_ADD;
        }else if(position == accountList.size() + 1){
            currentType = TYPE_LOG_OUT;
        }else {
            String userID = getItem(position).getUserID();
            String schoolID = getItem(position).getSchoolID();
            // Both IDs must be non-null and match; otherwise the row is a normal account.
            if(userID != null && userID.equals(loginUserId) && schoolID != null && schoolID.equals(loginSchoolId)){
                currentType = TYPE_CURRENT;
            }else {
                currentType = TYPE_NORMAL;
            }
        }
        return currentType;
    }

    @Override
    public int getCount() {
        return accountList.size() + 2;
    }

    @Override
    public DBAccount getItem(int position) {
        // The add and log-out rows have no account, so null is returned for them.
        if(position < accountList.size()){
            return accountList.get(position);
        }
        return null;
    }

    public DBAccount getSelectedItem(){
        if(selectedPosition < accountList.size()){
            return accountList.get(selectedPosition);
        }
        return null;
    }

    public void refresh(){
        // Skips sending when a refresh is already queued, so repeated calls cause one reload.
        if(!handler.hasMessages(HANDLER_ACCOUNT_LIST_REFRESH)){
            Message msg = handler.obtainMessage(HANDLER_ACCOUNT_LIST_REFRESH);
            handler.sendMessage(msg);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int currentType = getItemViewType(position);
        // The add and log-out rows are fixed layouts with nothing to bind; separate view types
        // keep recycled views from mixing layouts.
        if(currentType == TYPE_ADD){
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_add,parent,false);
            }
        }else if(currentType == TYPE_LOG_OUT){
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_delete,parent,false);
            }
        }else {
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_change,parent,false);
            }
            // The holder is stored on the view's tag the first time the view is bound and reused
            // after that.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if(holder == null){
                holder = new ViewHolder();
                holder.headImageView = (ImageView) convertView.findViewById(R.id.headImage);
                holder.schoolName = (TextView) convertView.findViewById(R.id.schoolName);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.isLoginView = (ImageView) convertView.findViewById(R.id.iv_islogin);
                holder.identifyImageView = (ImageView) convertView.findViewById(R.id.iv_parents_flag);
                convertView.setTag(holder);
            }
            String userID = getItem(position).getUserID();
            String userName = getItem(position).getUserName();
            if(currentType == TYPE_CURRENT) {
                holder.isLoginView.setVisibility(View.VISIBLE);
                selectedPosition = position;
            }else {
                holder.isLoginView.setVisibility(View.GONE);
            }
            // The identity flag is shown when the user ID contains "F" or the user name contains
            // 家长; the flag view may be absent from the layout, hence the null checks.
            if(userID != null && userID.contains("F")) {
                if(holder.identifyImageView != null) {
                    holder.identifyImageView.setVisibility(View.VISIBLE);
                }
            }else if(userName != null && userName.contains("家长")){
                if(holder.identifyImageView != null) {
                    holder.identifyImageView.setVisibility(View.VISIBLE);
                }
            }else {
                if(holder.identifyImageView != null) {
                    holder.identifyImageView.setVisibility(View.GONE);
                }
            }
            EaseUserUtils.setISUserAvater(getContext(),getItem(position).getUserHead(),holder.headImageView);
            holder.schoolName.setText(getItem(position).getSchoolName());
            String userType = getItem(position).getUserType();
            // The user type is appended unless the name already contains it: name "abc" with type
            // "xyz" shows "abcxyz", while name "abcxyz" is shown as is.
            if(userName.contains(userType)){
                holder.userName.setText(userName);
            }else {
                holder.userName.setText(userName + getItem(position).getUserType());
            }
        }
        return convertView;
    }

    private static class ViewHolder{
        ImageView headImageView;
        ImageView identifyImageView;
        TextView schoolName;
        TextView userName;
        ImageView isLoginView;
    }
}
