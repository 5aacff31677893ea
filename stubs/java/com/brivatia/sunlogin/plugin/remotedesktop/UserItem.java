// Stand-in for the Sunlogin SDK's user entry (a session on the remote host).
package com.brivatia.sunlogin.plugin.remotedesktop;

public class UserItem {
	private final int id;
	private final String name;

	public UserItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
