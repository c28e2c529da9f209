/*
 * Tests whether a string is null or has no characters; a string of only spaces counts as not
 * empty.
 */
package com.caltario.framework.utils;

/**
 * 字符串处理工具类
 */
public class StringUtils {

	public static boolean isEmpty(String input) {
		return input == null || "".equals(input);
	}
}
