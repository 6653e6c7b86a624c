/*
 * Small helpers for checking non-empty strings, summing folder sizes recursively, deleting
 * recursively and formatting byte counts.
 */
package com.elvimex.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 字符串与缓存文件的工具方法
 */
public class StringUtil {

	// 字符串不为null且不为空
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	// 文件夹（含子文件夹）的总大小，单位字节
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or an unreadable folder, so a file reports its own
		// length and anything else reports 0.
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	// 删除文件夹下的所有文件，deleteThisPath为true时连同该文件夹一起删除
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are deleted with true, so each subfolder is emptied before it is
					// removed. With deleteThisPath false, the top folder stays but ends up empty.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	// 把字节数格式化为B、KB、MB、GB
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		// Units above bytes keep two decimals. Examples: 500 gives 500B, and 1536 gives 1.50KB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
		}
	}
}
