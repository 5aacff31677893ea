/*
 * A checked exception with only a message, so callers must catch or declare it.
 */
package com.example.xinfengis.utils.ui.badge.shortcutbadger;

/**
 * 设置桌面图标角标失败
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
