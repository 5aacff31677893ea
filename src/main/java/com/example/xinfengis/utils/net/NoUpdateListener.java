/*
 * Handles the "no update" button with an empty onClick, so the dialog simply closes.
 */
package com.example.xinfengis.utils.net;

import android.content.DialogInterface;

class NoUpdateListener implements DialogInterface.OnClickListener{
final VersionCheckCallback owner;
NoUpdateListener(VersionCheckCallback owner){
	this.owner=owner;
}

	@Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
