package com.lanranix.commonbiz;

public class Constants {

	/**
	 * URL中的分割符
	 */
	public static final String URL_SEPARATOR = "/";

	/**
	 * 外部资源存放目录
	 */
	public static final String EX_RESOURCE_DIR = "/RESOURCE";

	/**
	 * 文件上传的根目录
	 */
	public static final String FILE_UPLOAD_DIR = "/upload";

}
