/*
 * Reads a bundled asset text file through the application's asset manager. readAssetText returns
 * the file as one string, and openDefaultChannelStream wraps the default channel file's text in an
 * in-memory UTF-8 byte stream. A separate helper reports whether the device runs API level 11 or
 * later.
 */
package com.ixlavik.live.util.asset;

import android.os.Build;

import com.ixlavik.live.LiveTvApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Assets 相关的工具类
 */

public final class AssetUtil {
	/**
	 * 获取Assets文件夹下默认频道数据流
	 * @return 返回Assets文件夹下默认频道的 InputStream
	 */
	public static InputStream openDefaultChannelStream() {
		// If building the stream throws, the catch only prints the stack trace and null is
		// returned.
		InputStream inputStream = null;
		try {
			inputStream =
					new ByteArrayInputStream(readAssetText("default_channel_collected.txt", "").getBytes("UTF-8"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * 解析Assets文件夹下的文件
	 * @param name 文件名
	 * @param defaultText 默认的字符串
	 * @return 解析后的字符串
	 */
	private static String readAssetText(String name, String defaultText) {
		String text = defaultText;
		InputStream in = null;
		try {
			in = LiveTvApplication.getInstance().getResources().getAssets().open(name);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF8"));
			StringBuilder stringBuilder = new StringBuilder();
			String channelString = null;
			channelString = reader.readLine();
			// Lines are rejoined with '\n' only between them, so a file "a\nb\n" yields "a\nb"; an
			// IOException before the join leaves text at defaultText.
			if(channelString != null) {
				stringBuilder.append(channelString);
				channelString = reader.readLine();
				while(channelString != null) {
					stringBuilder.append('\n');
					stringBuilder.append(channelString);
					channelString = reader.readLine();
				}
			}
			text = stringBuilder.toString();
		} catch(IOException e) {
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch(IOException e) {
				}
			}
		}
		return text;
	}
	
	/**
	 * 系统版本是否为 Android 3.0 (API 11) 及以上
	 * @return boolean
	 */
	public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
