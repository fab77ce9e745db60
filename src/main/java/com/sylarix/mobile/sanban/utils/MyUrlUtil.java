/*
 * String helpers for URLs: plain concatenation of a base and a suffix, and extraction of a
 * live-room id from a page URL's "/zhibo/" segment.
 */
package com.sylarix.mobile.sanban.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串连接处理
 * 
 * 
 */
public class MyUrlUtil {
	public static String getUrl(String Url, String params_ur) {
		StringBuffer buffer = new StringBuffer();
		// No separator is inserted between the two parts.
		buffer.append(Url).append(params_ur);
		return buffer.toString();
	}


	/**
	 * 
	 * 根据会议回顾页面url获取zbId
     */
	public static String getLiveId(String url) {
		if (!TextUtils.isEmpty(url)) {
			// The id is 2–5 word characters followed by 10–20 digits, so
			// ".../zhibo/ab1234567890.html" gives "ab1234567890"; several matches are
			// concatenated.
			String regEx = "/zhibo/(\\w{2,5}\\d{10,20})";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(url);
			StringBuffer buffer = new StringBuffer();
			while (m.find()) {
				buffer.append(m.group(0));
			}
			return buffer.toString().length() == 0 ? buffer.toString() : buffer
					.toString().replace("/zhibo/", "");
		} else {
			return "";
		}
	}
}
