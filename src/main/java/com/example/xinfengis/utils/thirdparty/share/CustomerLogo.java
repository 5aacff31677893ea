/*
 * Holds a bitmap, label and click listener for one custom share entry.
 */
package com.example.xinfengis.utils.thirdparty.share;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
