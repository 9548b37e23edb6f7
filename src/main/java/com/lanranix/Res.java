/*
 * Builds map-based API replies: success puts code 0, msg and data, while fail puts code 1 and msg
 * and leaves out the data key.
 */
package com.lanranix;

import java.util.HashMap;

/**
 * 接口统一返回结果：code（0 成功，1 失败）、msg、data
 */
public class Res extends HashMap<String, Object> {

	/**
	 * 成功结果
	 */
	public static Res success(String msg, Object data) {
		Res res = new Res();
		res.put("code", 0);
		res.put("msg", msg);
		res.put("data", data);
		return res;
	}

	/**
	 * 失败结果
	 */
	public static Res fail(String msg) {
		Res res = new Res();
		res.put("code", 1);
		res.put("msg", msg);
		return res;
	}

}
