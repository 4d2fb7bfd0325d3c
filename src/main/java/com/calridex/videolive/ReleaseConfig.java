/*
 * Compile-time constants for the release build: build identity, the database schema version, and
 * switches for logging and analytics. Being static final primitives and strings, they are copied
 * into the code that uses them at compile time.
 */
package com.calridex.videolive;

/**
 * 用于配置各种发布的参数,如控制LOG的参数
 * 
 */
public final class ReleaseConfig {
	/**
	 * Release build values: VERSION_NAME 5.6.2 goes with VERSION_CODE 562, and APPLICATION_ID
	 * differs from this class's package name.
	 */
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.tuhao.lulu";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 562;
	public static final String VERSION_NAME = "5.6.2";
	/**
	 * 定义数据库的schema版本(即数据库版本)
	 */
	public static final int SCHEMA_VERSION = 2;
	/**LOG打印开关 */
	public static final boolean LOG_ENABLED = true;
	/**统计模块开关*/
	public static final boolean ANALYTICS_ENABLED = true;
}
