/*
 * Static helpers that delete a file or check that one exists, each given a path string.
 */
package com.caltario.framework.utils;

import java.io.File;

public class FileUtils {

	/**
	 * 删除文件
	 */
	public static boolean deletFile(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			// A missing file counts as deleted, so the result is false only when an existing file
			// could not be removed.
			return true;
		}
		return file.delete();
	}


	/** 
	 * 判断文件是否存在
	 */
	public static boolean fileIsExists(String fileName) {
		boolean flag = false;
		try {
			File f = new File(fileName);
			if (f.exists()) {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
}
