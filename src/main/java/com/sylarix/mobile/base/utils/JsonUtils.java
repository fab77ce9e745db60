/*
 * Decodes UTF-8 JSON bytes with one shared Gson instance, first turning the bytes into a string
 * through StringUtils.toUTF8Str. Every variant returns null when the bytes are null, empty or fail
 * to parse, since exceptions are swallowed.
 */
package com.sylarix.mobile.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Json解析工具类
 */
public class JsonUtils {

	private static Gson gson = new Gson();

	public static <T> T fromJsonUTF8(byte[] data, Class<T> tclass) {
		T ret = null;
		String str = StringUtils.toUTF8Str(data);
		if (str != null && str.length() != 0) {
			try {
				ret = gson.fromJson(str, tclass);
			} catch (Exception e) {
			}
		}
		return ret;

	}

	/**
	 * Only the value under key of a top-level JSON object is mapped; a missing key or a non-object
	 * root yields null.
	 */
	public static <T> T fromJsonUTF8(byte[] data, String key, Class<T> tclass) {
		T ret = null;
		String str = StringUtils.toUTF8Str(data);
		if (str != null && str.length() != 0) {
			try {
				JsonObject obj = new JsonParser().parse(str).getAsJsonObject();
				ret = gson.fromJson(obj.get(key), tclass);
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * Json解析, 泛型
	 * @param data
	 * @param type
	 * @return
	 */
	public static <T> T fromJsonUTF8(byte[] data, Type type) {
		// A Type allows generic targets such as a list of beans; a null type gives null without
		// reading data.
		T ret = null;
		if (type != null) {
			String str = StringUtils.toUTF8Str(data);
			if (str != null && str.length() != 0) {
				try {
					ret = gson.fromJson(str, type);
				} catch (Exception e) {
				}
			}
		}

		return ret;

	}
}
