/*
 * Reads and writes whole files as UTF-8 text. The three log methods build the same path under
 * ApplicationData.APP_DIR and differ only in appending, overwriting or reading. I/O errors are
 * printed and swallowed, so callers get null from reads and no signal from writes.
 */
package com.ixdario.cn.util;

import com.ixdario.cn.ApplicationData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件：行为日志（APP_DIR 下的 operation 文件）和服务说明配置（family 目录）。
 */
public class FileUtil {
	/** 服务说明配置文件所在目录，以分隔符结尾 */
	public static String family = ApplicationData.Family_DIR + File.separator;
	/** 行为日志文件名 */
	public static String operation = "operation.txt";

	/** 在行为日志后追加一条记录 */
	public static void saveContent(String content) {
		writeFile(ApplicationData.APP_DIR + File.separator + operation, content, true);
	}

	/** 用 content 覆盖行为日志 */
	public static void ClearContent(String content) {
		// Passing an empty string empties the log.
		writeFile(ApplicationData.APP_DIR + File.separator + operation, content, false);
	}

	/** 读取行为日志，没有时为空串 */
	public static String getReadFile() {
		String content = readFile(ApplicationData.APP_DIR + File.separator + operation);
		return content == null ? "" : content;
	}

	/**
	 * name is resolved against dir, and a directory with that name also counts.
	 */
	public static boolean exists(String dir, String name) {
		return new File(dir, name).exists();
	}

	/** 读取文件内容，文件不存在或读取失败时为 null */
	public static String readFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Bytes are decoded only once all of them are collected, so a multibyte character
			// split across two 1024-byte reads stays intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeFile(String path, String content, boolean append) {
		try {
			File file = new File(path);
			// Creates any missing parent directories so the first write to a new path can succeed;
			// the boolean result is ignored.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file, append);
			// content must not be null: the NullPointerException is not an IOException and escapes
			// the catch.
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
