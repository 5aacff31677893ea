// Replacement for EaseUI's smiley helper (com.hyphenate.easeui.utils.EaseSmileUtils). This app's
// chat offers no smiley input and ships no smiley pictures, so the text comes back as it is, as a
// Spannable.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text);
	}
}
