/*
 * Mutable record of one photo folder: its name, how many pictures it holds and the path of its
 * cover picture, each with a getter and a setter.
 */
package com.jaldalia.cw.bean;

/**
 * 相册文件夹：名称、图片数、封面图片路径
 */
public class PhotoDir {
	private String dirName;
	private int picCount;
	private String facePicPath;

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public String getFacePicPath() {
		return facePicPath;
	}

	public void setFacePicPath(String facePicPath) {
		this.facePicPath = facePicPath;
	}
}
