package com.example.xinfengis.bean.jsonbean;

/**
 * The school server's answer to a media upload: the stored file's name, the path it had on the
 * phone, its URL and, for a video, the URL of its thumbnail. Values come from Gson parsing.
 */
public class MediaJsonBean {
	private String fileName;
	private String localUrl;
	private String url;
	private String imgPath;

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getImgPath() {
		return imgPath;
	}
}
