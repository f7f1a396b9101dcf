/*
 * Reads a stream fully into bytes or UTF-8 text, and loads a JSON object from an assets file.
 * getAssetJsonFile returns null on any open, read or parse failure and closes the asset stream
 * either way.
 */
package com.lanveria.model.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 输入流以及assets文件的读取
 */
public class IOUtil {
	private static final String TAG = "IOUtil";

	public IOUtil() {
	}

	/**
	 * 将输入流读完并转换为byte数组,流不关闭
	 */
	public static byte[] convertIsToByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int len;
		// read returns -1 only at end of stream, so the loop buffers the whole stream and blocks
		// for as long as the stream does.
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		return baos.toByteArray();
	}

	/**
	 * 将输入流按UTF-8转换为字符串
	 */
	public String convertIsToString(InputStream is) throws IOException {
		// Decoding happens after all bytes are read, so a multi-byte character split across the 4
		// KB buffer boundary still decodes correctly.
		return new String(convertIsToByteArray(is), "UTF-8");
	}

	/**
	 * 读取assets目录下的json文件,失败时返回null
	 */
	public static JSONObject getAssetJsonFile(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			// An empty or malformed file throws here and is caught below as well, giving null.
			return new JSONObject(new IOUtil().convertIsToString(is));
		} catch (Exception e) {
			LogUtil.d(TAG, "读取assets中的json文件失败:" + fileName + " " + e.toString());
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
