/*
 * Stores each entry as valueCount files named after the key and an index in one directory, and
 * uses file modification times as the recency order. Writes go through an Editor: streams fill
 * temporary files, and commit renames them over the live files and then trims. get marks a key
 * recent by touching all its files. size lists the directory on every call, and trimToSize deletes
 * the least recently touched live file until the total fits maxSize.
 */
package com.jaldalia.cw.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 简单的磁盘 LRU 缓存：每个值存为目录下的文件 key.index，写入时先写 key.index.tmp，
 * commit 后改名生效；总大小超过 maxSize 时删除最久未用（修改时间最早）的文件。
 */
public class DiskLruCache {

	private final File directory;
	/**
	 * Number of files per key; get, commit and abort loop over indexes 0 to valueCount-1.
	 */
	private final int valueCount;
	private final long maxSize;

	private DiskLruCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * 打开缓存目录，已有文件保留
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		// Throws only when the directory is missing and cannot be created; files left from earlier
		// runs count toward size.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("can not create " + directory);
		}
		return new DiskLruCache(directory, valueCount, maxSize);
	}

	/** 取缓存，没有时返回 null */
	public synchronized Snapshot get(String key) throws IOException {
		// A key is a hit only if every index file exists; one missing file makes the whole key a
		// miss.
		for (int i = 0; i < valueCount; i++) {
			if (!valueFile(key, i).exists()) {
				return null;
			}
		}
		// Touching all the key's files with the current time makes it the most recent, since
		// trimToSize deletes the file with the lowest lastModified.
		for (int i = 0; i < valueCount; i++) {
			valueFile(key, i).setLastModified(System.currentTimeMillis());
		}
		return new Snapshot(key);
	}

	/** 开始写入 */
	public synchronized Editor edit(String key) throws IOException {
		// Creates a fresh Editor on every call; nothing changes on disk until it opens streams.
		return new Editor(key);
	}

	/** 已用大小（字节） */
	public synchronized long size() {
		// Sums file lengths on each call, skipping in-progress .tmp files; if listFiles returns
		// null the size is 0.
		long size = 0;
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.getName().endsWith(".tmp")) {
					size += file.length();
				}
			}
		}
		return size;
	}

	public long maxSize() {
		return maxSize;
	}

	/** 文件已直接写入磁盘，这里只做容量清理 */
	public synchronized void flush() throws IOException {
		trimToSize();
	}

	public synchronized void close() throws IOException {
		trimToSize();
	}

	private File valueFile(String key, int index) {
		return new File(directory, key + "." + index);
	}

	/**
	 * Deletes one file per pass, so a key can lose only some of its index files and then fail
	 * get's all-present check. Callers hold the cache lock.
	 */
	private void trimToSize() {
		while (size() > maxSize) {
			File oldest = null;
			for (File file : directory.listFiles()) {
				if (!file.getName().endsWith(".tmp") && (oldest == null || file.lastModified() < oldest.lastModified())) {
					oldest = file;
				}
			}
			// oldest cannot be null here: size counts only non-.tmp files, so exceeding maxSize
			// means at least one exists.
			oldest.delete();
		}
	}

	/** 一条缓存的值 */
	public final class Snapshot {
		private final String key;

		private Snapshot(String key) {
			this.key = key;
		}

		/** 返回 FileInputStream */
		public InputStream getInputStream(int index) throws IOException {
			// Throws FileNotFoundException if the file was trimmed or replaced after get returned.
			return new FileInputStream(valueFile(key, index));
		}
	}

	/** 写入一条缓存 */
	public final class Editor {
		private final String key;

		private Editor(String key) {
			this.key = key;
		}

		private File tmpFile(int index) {
			return new File(directory, key + "." + index + ".tmp");
		}

		public OutputStream newOutputStream(int index) throws IOException {
			// Each call truncates and rewrites that index's tmp file; the live value stays
			// readable until commit.
			return new FileOutputStream(tmpFile(index));
		}

		/** 写完后生效 */
		public void commit() throws IOException {
			// Locks the cache so the renames and the trim do not interleave with get, size or
			// another commit.
			synchronized (DiskLruCache.this) {
				for (int i = 0; i < valueCount; i++) {
					File tmp = tmpFile(i);
					File file = valueFile(key, i);
					// Deleting first matters because renameTo is not guaranteed to replace an
					// existing file. An index with no tmp file is left with no live file, so get
					// then misses the key.
					file.delete();
					if (tmp.exists() && !tmp.renameTo(file)) {
						throw new IOException("can not commit " + file);
					}
				}
				// Trims after the new files count toward size, which may delete older entries or
				// parts of this one.
				trimToSize();
			}
		}

		/** 放弃写入 */
		public void abort() throws IOException {
			// Removes only the tmp files, so the last committed value is untouched.
			for (int i = 0; i < valueCount; i++) {
				tmpFile(i).delete();
			}
		}
	}
}
