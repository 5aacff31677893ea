/*
 * Shows one chat group's name and its member ids in a grid. The group is looked up by the
 * "groupId" extra through EMClient's group manager.
 */
package com.example.xinfengis.activities.chat;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组详情：群名称和群成员（extra "groupId"）
 */
public class GroupDetailsActivity extends BaseActivitySimple {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_group_details);

		String groupId = getIntent().getStringExtra("groupId");
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
		List<String> members = new ArrayList<String>();
		TextView nameView = (TextView) findViewById(R.id.group_name);
		// If no group is returned, the id itself is shown as the name and the grid stays empty.
		if (group != null) {
			nameView.setText(group.getGroupName());
			members.addAll(group.getMembers());
		} else {
			nameView.setText(groupId);
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		// Each member string fills the R.id.name text view of one em_grid cell.
		gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.em_grid, R.id.name, members));
	}

	/**
	 * Closes this screen.
	 */
	public void back(View v) {
		finish();
	}
}
