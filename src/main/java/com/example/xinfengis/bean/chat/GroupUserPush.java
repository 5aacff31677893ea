/*
 * Holds one chat group's ID and push flag, with plain accessors and a toString that builds a JSON
 * object string.
 */
package com.example.xinfengis.bean.chat;

/**
 * 用户在某个群组的消息推送状态(getuserchatrooms.json)：push为"1"开启，"0"关闭
 */
public class GroupUserPush {

    private String groupid;
    private String push;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    /**
     * 保存到本地(SP "pushlist")时使用的形式
     */
    @Override
    public String toString() {
        // Fields are inserted as they are, so a null groupid gives {"groupid":"null","push":"…"}.
        return "{\"groupid\":\"" + groupid + "\",\"push\":\"" + push + "\"}";
    }
}
