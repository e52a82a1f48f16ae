package com.jaldalia.chexing.activity;

/**
 * 上传进度回调 (FileUpload / CustomMultipartEntity)
 */
public class HttpClientUtil {

	public interface ProgressListener {
		/** 已上传的字节数 */
		void cumulative(long num);

		/** 已上传的百分比 */
		void progress(int progress);
	}
}
