// Stand-in for the swipe-menu list library's SwipeMenu (not served on Maven Central): the menu a
// SwipeMenuCreator is handed, holding the context its items would be built with.
package com.example.xinfengis.utils.thirdparty.swipemenulistview;

import android.content.Context;

public class SwipeMenu {
	private final Context context;

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
