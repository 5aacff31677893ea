package com.example.xinfengis.broadcast;

/**
 * Describe: 广播的常量
 */

public class ISBroadcastConstant {

    /**
     * 回到登录界面的广播
     */
    public static final String GOLOGIN = "action.gotologin";
    /**
     * 更新消息未读角标的广播
     */
    public static final String UPDATE_MESSAGE_UNREAD = "action.update.unread";
    /**
     * 改变标记数的广播
     */
    public static final String UPDATE_BADGE = "action.update.badge";
    /**
     * 退出所有fragment的广播
     */
    public static final String REMOVE_ALL_FRAGMENT = "action.update.removefragment";
    /**
     * 接收到被踢时发送的的广播
     */
    public static final String HXKICK = "action.hxkick";

}
