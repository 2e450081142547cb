/*
 * Measures and clears cache folders. getFilesSize sums file lengths recursively, FormetFileSize
 * turns a byte count into a B/KB/MB/GB string with two decimals, and deleteAllFiles empties a
 * folder depth first while keeping the folder itself.
 */
package com.lorretro.qdw.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类（缓存大小、清除缓存）
 */
public class FileUtils {

	/**
	 * 文件或文件夹（含子文件夹）的大小，单位字节；不存在时为 0
	 */
	public static long getFilesSize(String path) {
		return getSize(new File(path));
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when the directory can't be read, so such a folder counts as 0
		// bytes instead of failing.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getSize(child);
			}
		}
		return size;
	}

	/**
	 * 文件大小转为可读的字符串，如 "1.50MB"
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are powers of 1024: 512 gives "512B" with no decimals, 1536 gives "1.50KB",
		// and 1572864 gives "1.50MB".
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1024 * 1024) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1024 * 1024 * 1024) {
			return df.format((double) fileS / (1024 * 1024)) + "MB";
		} else {
			return df.format((double) fileS / (1024 * 1024 * 1024)) + "GB";
		}
	}

	/**
	 * 删除文件夹下的所有文件和子文件夹（保留该文件夹本身）
	 */
	public static void deleteAllFiles(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first because File.delete only removes empty directories.
				deleteAllFiles(file.getPath());
			}
			file.delete();
		}
	}
}
