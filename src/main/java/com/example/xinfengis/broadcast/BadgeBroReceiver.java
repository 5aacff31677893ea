/*
 * Receives the badge-update broadcast and passes the count it carries to ShortcutBadger for the
 * app icon.
 */
package com.example.xinfengis.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.xinfengis.utils.ui.badge.shortcutbadger.ShortcutBadger;

/**
 * Describe: 收到改变标记的广播之后更改标记数
 */

public class BadgeBroReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ISBroadcastConstant.UPDATE_BADGE)) {
            // A missing "badgeno" extra yields 0, the same count HuanxinBroReceiver applies when
            // it zeroes the badge.
            int badgeno = intent.getIntExtra("badgeno", 0);
            ShortcutBadger.applyCount(context.getApplicationContext(), badgeno);
        }
    }
}
