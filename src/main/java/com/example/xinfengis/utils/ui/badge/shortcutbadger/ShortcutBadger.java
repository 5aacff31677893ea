/*
 * A thin static wrapper over the library class of the same name. Both methods pass their arguments
 * straight through and return the library's success flag.
 */
package com.example.xinfengis.utils.ui.badge.shortcutbadger;

import android.content.Context;

/**
 * 桌面图标角标（未读数），交给 me.leolin ShortcutBadger 处理各家桌面。
 */
public final class ShortcutBadger {

    public static boolean applyCount(Context context, int badgeCount) {
        return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
    }

    public static boolean removeCount(Context context) {
        return me.leolin.shortcutbadger.ShortcutBadger.removeCount(context);
    }
}
