package com.example.xinfengis.utils.ui.badge.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * A launcher-specific way of setting the icon badge count.
 */
public interface Badger {

    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    List<String> getSupportLaunchers();
}
