/*
 * Sends images and text fields to a server as one multipart POST with a saved cookie, and returns
 * the response body as a UTF-8 string. Each non-GIF image is first shrunk to fit 1280x1280 and
 * re-encoded as a quality-20 JPEG in a photos folder under the app's disk cache. Once the server
 * responds, deleteFile empties that folder, and the connection manager is shut down in every case.
 * compressAndRotateImage makes the same kind of copy but also rotates it, and post does not call
 * it.
 */
package com.jaldalia.chexing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.ImgTools;
import com.jaldalia.cw.util.PreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FileUpload {
	
	/**
	 * Connect timeout in milliseconds: 1000*60*2 = 120000 ms (two minutes), while the read timeout
	 * below is 60000 ms.
	 */
	public static final int CONNECTION_TIME_OUT = 1000 * 60 * 2;
	/**
	  * 数据读取等待超时间。
	*/
	public static final int SO_TIMEOUT = 1000 * 60;
	/**
	  * 默认的字符集为UTF-8
	*/
	public static final String DEFAULT_ENCODING = "UTF-8";
	
	/**
	 * 上传文件及文本参数.
	 */
	public static String post(
			String urlStr,
			List<File> files,
			HashMap params,
			HttpClientUtil.ProgressListener progressListener) throws Exception {

		BasicHttpParams http_params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(http_params,
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(http_params, SO_TIMEOUT);

		// The client is built from these params, so both timeouts apply to the request it runs.
		HttpClient httpClient = new DefaultHttpClient(http_params);
		// 与系统自带的HttpClient一样走系统代理设置 (httpclient库的DefaultHttpClient不读代理)
		((DefaultHttpClient) httpClient).setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(
				httpClient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
		HttpPost request = new HttpPost(urlStr);
		// Uses the stored "Cookie" preference, or the literal "PHP=" when none has been saved.
		request.addHeader("Cookie",
				PreferencesUtil.getString("Cookie", "PHP="));
		// 设置请求参数
		CustomMultipartEntity multipartContent = new CustomMultipartEntity();
		
		// With a listener set, the entity reports progress as the body is streamed out.
		if (progressListener != null)
			multipartContent.setProgressListener(progressListener);

		// Every file shares the part name "file[]", so the server gets them as one array in list
		// order. Each one is first swapped for its compressed copy, or kept as the original if it
		// is a GIF.
		for (int i = 0; i < files.size(); i++) {
			File file = fromBitmapGetFile(files.get(i));
			FileBody fb = new FileBody(file);
			multipartContent.addPart("file[]", fb);
		}
		
		// 设置其他文本参数
		if (params != null && params.size() > 0) {
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				// Keys and values become text via toString(), and values are encoded as UTF-8.
				StringBody sb = new StringBody(value.toString(),	Charset.forName(DEFAULT_ENCODING));
				multipartContent.addPart(key.toString(), sb);
			}
		}
		
		request.setEntity(multipartContent);

		// 发起请求 并得到响应
		try {

			HttpResponse response = httpClient.execute(request);

			// Temp JPEGs are removed only after execute has streamed them. If execute throws, they
			// stay in the folder.
			deleteFile();

			// The body is read here because the finally block shuts down the connection manager
			// that backs the stream.
			return EntityUtils.toString(response.getEntity(), DEFAULT_ENCODING);
		} catch (Exception e) {
			throw e;
		} finally {
			// 关闭连接，释放资源
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * 判断是gif图则直接返回原图
	 * 否则缩放图片返回
	 */
	public static File fromBitmapGetFile(File srcFile ){
		// Returns null for a null path, a directory or a missing file.
		File file = null;
		if (srcFile == null || !srcFile.isFile() || !srcFile.exists())
			return file;

		String fileName = srcFile.getName();
		// The extension is taken from the last dot and lowercased, so "Anim.GIF" gives ".gif" and
		// that file is uploaded as is, without re-encoding.
		String ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		if (".gif".equals(ext))
			file = srcFile;
		else {
			//生成临时文件
			String tempFile = MyApp.diskCachePath + File.separator + "photos"
					+ File.separator + System.currentTimeMillis() + ".jpg";
			Bitmap bitmap = ImgTools.getScaleBitmap(srcFile, 1280, 1280);

			File fo = new File(tempFile);
			// Creates the photos folder on first use so the output stream can open the file.
			if (!fo.getParentFile().exists())
				fo.getParentFile().mkdirs();
			try {
				FileOutputStream fos = new FileOutputStream(fo);
				//压缩图片质量到20%
				bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
				fos.close();
				// Frees the bitmap's pixel memory once the JPEG has been written.
				bitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = new File(tempFile);
		}

		return file;
	}

	/**
	 * 用于纠正拍照图片成非正常方向
     */
	public File compressAndRotateImage(File srcFile ){
		File file = null;
		if (srcFile == null || !srcFile.isFile() || !srcFile.exists())
			return file;

		String fileName = srcFile.getName();
		String ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		if (".gif".equals(ext))
			file = srcFile;
		else {
			//生成临时文件
			String tempFile = MyApp.diskCachePath + File.separator + "photos"
					+ File.separator + System.currentTimeMillis() + ".jpg";
			// Decodes the full-size bitmap first, then scales it, whereas fromBitmapGetFile passes
			// the File itself to ImgTools.
			Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());

			bitmap = ImgTools.getScaleBitmap(bitmap, 1280, 1280);

			// ImgTools reads the rotation angle from the source file, and the bitmap is turned by
			// it before saving.
			int rotate = ImgTools.getBitmapDegree(srcFile.getAbsolutePath());

			bitmap = ImgTools.rotateBitmapByDegree(bitmap, rotate);
			File fo = new File(tempFile);
			if (!fo.getParentFile().exists())
				fo.getParentFile().mkdirs();
			try {
				FileOutputStream fos = new FileOutputStream(fo);
				//压缩图片质量到20%
				bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
				fos.close();
				bitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = new File(tempFile);
		}

		return file;
	}

	/**
	 * Deletes every entry in the photos folder, including copies left by other uploads. Errors are
	 * only printed.
	 */
	public static void deleteFile(){
		try {
			String path = MyApp.diskCachePath + File.separator + "photos/";
			File file = new File(path);
			if (file.isDirectory()) {
				String[] allFiles = file.list();
				for (int i = 0; i < allFiles.length; i++) {
					File delFile = new File(path,allFiles[i]);
					delFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
