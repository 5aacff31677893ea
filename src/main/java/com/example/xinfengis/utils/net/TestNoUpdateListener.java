/*
 * Handles the "no update" button of the test prompt with an empty onClick, so nothing else
 * happens.
 */
package com.example.xinfengis.utils.net;

import android.content.DialogInterface;

class TestNoUpdateListener implements DialogInterface.OnClickListener{
final TestVersionCheckTask owner;
TestNoUpdateListener(TestVersionCheckTask owner){
	this.owner=owner;
}

	@Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
