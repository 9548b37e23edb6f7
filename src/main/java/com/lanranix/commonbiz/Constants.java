/*
 * Holds shared path pieces and the upload extension whitelist; upload code joins EX_RESOURCE_DIR,
 * FILE_UPLOAD_DIR and URL_SEPARATOR into disk and URL paths.
 */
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

	/**
	 * 允许上传的文件扩展名（小写，空串表示无扩展名）
	 */
	public static final String[] UPLOAD_ALLOWED_EXTS = { "", ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".txt", ".md", ".csv", ".pdf",
			".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".zip", ".rar", ".7z", ".mp3", ".mp4" };

}
