/*
 * Loads images from file paths scaled to fit a box: power-of-two sampling at decode time, then an
 * exact downscale. It can also re-encode a bitmap as JPEG at falling quality until it fits a
 * kilobyte limit. Head and chat helpers apply a fixed edge limit and can rotate by the EXIF
 * orientation. Two smaller helpers read a gallery item's file path from a content Uri and delete
 * files.
 */
package com.jaldalia.cw.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片工具：按尺寸缩放、按大小压缩、按拍照方向旋转、删除文件、取相册图片的路径
 */
public class ImgTools {

	/**
	 * 相册所选图片那一行 DATA 列里的文件路径；读不到（无结果、空行、无此列或值为空）时为 null
	 */
	public static String picturePath(Context context, Uri uri) {
		String[] column = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
		// A null cursor, as from an unknown Uri, yields null.
		if (cursor == null) {
			return null;
		}
		try {
			int index = cursor.getColumnIndex(column[0]);
			// moveToFirst is false on an empty result and index is -1 when the column is absent;
			// only the first row is read.
			return cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
		} finally {
			// Closing in finally releases the cursor on every return path.
			cursor.close();
		}
	}

	/** 头像图片最长边 */
	private static final int HEAD_MAX = 800;
	/** 聊天图片最长边 */
	private static final int CHAT_MAX = 1280;

	/**
	 * 读取图片，缩放到 w*h 以内，再压缩到 maxKB 以内
	 */
	public static Bitmap getimage(String path, int w, int h, int maxKB) {
		// Scaling runs before compression, so the JPEG loop works on the smaller bitmap.
		return compressImage(getScaleBitmap(new File(path), w, h), maxKB);
	}

	/**
	 * 按 JPEG 质量逐步压缩，直到不超过 size KB（质量最低 10）
	 */
	public static Bitmap compressImage(Bitmap image, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// KB uses integer division, so up to size*1024+1023 bytes passes. Quality steps 100, 90,
		// ..., 10 and stops at 10 even if still too large. Example: size 100, 150 KB at 100 and 95
		// KB at 90 stops at 90.
		while (baos.toByteArray().length / 1024 > size && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// Decoding the JPEG bytes yields a new bitmap of the same pixel size; only the encoded
		// size shrank.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/** 头像图片：缩放，rotate 为 true 时按拍照方向转正 */
	public static Bitmap ScaleHeadPicture(String path, boolean rotate) {
		return scale(path, HEAD_MAX, rotate);
	}

	/** 聊天图片：缩放，rotate 为 true 时按拍照方向转正 */
	public static Bitmap ScaleChatPicture(String path, boolean rotate) {
		return scale(path, CHAT_MAX, rotate);
	}

	/**
	 * One limit serves both sides, so the longer side ends at most max; rotation runs after
	 * scaling, on the smaller bitmap.
	 */
	private static Bitmap scale(String path, int max, boolean rotate) {
		Bitmap bitmap = getScaleBitmap(new File(path), max, max);
		return rotate ? rotateBitmapByDegree(bitmap, getBitmapDegree(path)) : bitmap;
	}

	/** 读取图片文件，缩放到 w*h 以内 */
	public static Bitmap getScaleBitmap(File file, int w, int h) {
		// Example: a 4000x3000 file in an 800x800 box decodes at sample 2 to 2000x1500, then
		// scales by min(0.4, 0.53) = 0.4 to 800x600.
		return getScaleBitmap(decodeFile(file.getAbsolutePath(), w, h), w, h);
	}

	/** 等比缩放到 w*h 以内（不放大） */
	public static Bitmap getScaleBitmap(Bitmap bitmap, int w, int h) {
		// The smaller ratio keeps the aspect ratio and fits both sides; a ratio of 1 or more
		// returns the same object, never enlarging.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/** 拍照图片的旋转角度（EXIF） */
	public static int getBitmapDegree(String path) {
		try {
			// Only the three plain rotations map to angles; mirrored orientations, a missing tag
			// or an IOException give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 按角度旋转图片 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		// Zero returns the input object; other angles build a new bitmap, with width and height
		// swapped for 90 and 270.
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void deletedFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 按 inSampleSize 解码，使宽高接近 w*h */
	private static Bitmap decodeFile(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved size still covers both w and h, so the decode stays
		// at least the box size when the source is larger; an unreadable file reports -1 and keeps
		// sample 1.
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
