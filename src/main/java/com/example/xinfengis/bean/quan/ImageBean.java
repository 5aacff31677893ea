/*
 * Holds an image path with integer width and height. The empty constructor leaves path null and
 * both sizes 0 until the setters run, and GridAdapter loads getPath through Glide.
 */
package com.example.xinfengis.bean.quan;

/**
 * 圈子图片: 路径与宽高
 */
public class ImageBean {
	private String path;
	private int width;
	private int height;

	public ImageBean() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
