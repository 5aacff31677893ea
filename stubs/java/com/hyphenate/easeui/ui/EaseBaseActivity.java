// Replacement for EaseUI's base activity (com.hyphenate.easeui.ui.EaseBaseActivity): a plain
// android.app.Activity that the chat screens extend and host their android.app fragments in.
package com.hyphenate.easeui.ui;

import android.app.Activity;

public class EaseBaseActivity extends Activity {
}
