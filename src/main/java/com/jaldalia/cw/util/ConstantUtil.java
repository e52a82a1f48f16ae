package com.jaldalia.cw.util;

import android.os.Environment;

/**
 * 常量
 */
public class ConstantUtil {

	/** 拍照图片保存目录（FileUtil.createFileInSDCard 在此目录下建文件） */
	public static final String PHOTO_PATH_DIR = Environment.getExternalStorageDirectory().getPath() + "/jaldalia/photo";
}
