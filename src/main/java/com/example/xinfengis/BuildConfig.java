package com.example.xinfengis;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
