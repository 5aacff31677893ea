package com.example.xinfengis.bean.jsonbean;

/**
 * The school server's answer to the remote-address request: the host address and the desktop
 * session (password). Only getters exist, so values come solely from Gson parsing.
 */
public class RemoteAddressJsonBean {
	private String url;
	private String pwd;

	public String getUrl() {
		return url;
	}

	public String getPwd() {
		return pwd;
	}
}
