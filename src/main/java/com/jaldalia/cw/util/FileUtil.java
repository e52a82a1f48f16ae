/*
 * Creates a named file inside a subfolder of the photo directory, making missing folders and the
 * file itself as needed.
 */
package com.jaldalia.cw.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 在拍照目录 ConstantUtil.PHOTO_PATH_DIR 的子目录 dir 下创建文件 name（已存在则沿用）
	 */
	public File createFileInSDCard(String name, String dir) throws IOException {
		// dir is appended without a separator, so it must start with "/": "/head" gives
		// PHOTO_PATH_DIR + "/head".
		File folder = new File(ConstantUtil.PHOTO_PATH_DIR + dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}
}
