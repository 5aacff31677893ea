/*
 * Shows a grid of QuanUser avatars, adding a flag icon for users whose id contains "F". Each cell
 * is inflated once, and its two ImageViews are cached in a ViewHolder tag. Tapping an avatar calls
 * goToUserInfo. That method builds a query fragment from the user's id, a nickname made by
 * ISStringUtil and an encoded app key, then opens ISFirstWebviewActivity on the view
 * "gotoHxSingleChat.view".
 */
package com.example.xinfengis.adapter.quan;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 图片gridview
 */
public class ZanListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity context;
    private ArrayList<QuanUser> quanUsers;

    public ZanListAdapter(ArrayList<QuanUser> quanUsers, Activity context) {
        super();
        this.quanUsers = quanUsers;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return quanUsers.size();
    }

    public Object getItem(int position) {
        return quanUsers.get(position);
    }

    public long getItemId(int position) {
        // The cell id is just the position.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookup happen only when there is no recycled view; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_user_item,
                    parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_grid_40);
            holder.flagView = (ImageView) convertView.findViewById(R.id.iv_parents_flag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is made visible on every bind, and EaseUserUtils loads the user's head path
        // into it.
        holder.imageView.setVisibility(View.VISIBLE);
        EaseUserUtils.setISUserAvater(context, quanUsers.get(position).getHeadPath(), holder.imageView);
        // An "F" anywhere in the id shows the flag, not only as a prefix. The flag is hidden
        // otherwise, so a recycled cell does not keep an earlier user's flag.
        if (quanUsers.get(position).getUserId().contains("F")) {
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind with the current position, so a recycled view opens
        // the user it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserInfo(quanUsers.get(position));
            }
        });
        return convertView;
    }

    /**
     * 进入个人信息
     */
    private void goToUserInfo(QuanUser user) {
        // myImageUrl is never reassigned, so huanxinImg is always sent empty. appkey stays empty
        // if encoding throws.
        String appkey = "";
        String myImageUrl = "";
        try {
            // URLEncoder turns the '#' into %23.
            appkey = URLEncoder.encode("YOUR_ORG#YOUR_APP", "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Nothing is started when getApplication returns null.
        ISApplication application = (ISApplication) context.getApplication();
        if (application != null) {
            String huanxinID = "";
            String huanxinNick = "";
            String huanxinImg = "";
            // huanxinID is the full id. The id must contain '_', because index 1 of the split is
            // read; with several underscores, only the text between the first two is used.
            huanxinID = user.getUserId();
            // The part after the first '_' (the user's own id) picks the nickname suffix.
            String userid = user.getUserId().split("_")[1];
            huanxinNick = user.getUserName();
            huanxinImg = myImageUrl;
            // 设置昵称
            huanxinNick = ISStringUtil.getChatNameParam(userid, huanxinNick);
            Intent intent = new Intent(context, ISFirstWebviewActivity.class);
            intent.putExtra("viewname", "gotoHxSingleChat.view");
            // The param is a query fragment starting with '&'. Only appkey goes through
            // URLEncoder; '&', '=' and ' ' in huanxinNick are escaped.
            intent.putExtra("param", "&huanxinID=" + huanxinID + "&huanxinNick=" + huanxinNick + "&huanxinImg=" + huanxinImg + "&appkey=" + appkey);
            // Starting from an Activity context needs no new-task flag.
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        ImageView imageView;
        ImageView flagView;
    }

}
