/*
 * Turns bracketed emoji codes in chat text into inline image spans and builds the paged data for
 * the emoji picker. EMOJI_MAP, which maps each code to a drawable id, drives both jobs. matchEmoji
 * and getEmoji look codes up in it, and ParseData walks it in insertion order to fill chatEmojis
 * and split that list into fixed-size pages in emojiLists. ParseData rebuilds both public lists on
 * every call, so readers should call it first.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.ChatEmoji;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

	/**
	 * Insertion order is the order the picker shows. Putting a key that is already present
	 * replaces its drawable but keeps the key in its first position.
	 */
	private static LinkedHashMap<String, Integer> EMOJI_MAP = new LinkedHashMap<>();
	static {
		EMOJI_MAP.put("[微笑]", R.drawable.emoji_1);
		EMOJI_MAP.put("[撇嘴]", R.drawable.emoji_2);
		EMOJI_MAP.put("[色]", R.drawable.emoji_3);
		EMOJI_MAP.put("[发呆]", R.drawable.emoji_4);
		EMOJI_MAP.put("[得意]", R.drawable.emoji_5);
		EMOJI_MAP.put("[流泪]", R.drawable.emoji_6);
		EMOJI_MAP.put("[害羞]", R.drawable.emoji_7);
		EMOJI_MAP.put("[闭嘴]", R.drawable.emoji_8);
		EMOJI_MAP.put("[睡]", R.drawable.emoji_9);
		EMOJI_MAP.put("[大哭]", R.drawable.emoji_10);
		EMOJI_MAP.put("[尴尬]", R.drawable.emoji_11);
		EMOJI_MAP.put("[发怒]", R.drawable.emoji_12);
		EMOJI_MAP.put("[调皮]", R.drawable.emoji_13);
		EMOJI_MAP.put("[呲牙]", R.drawable.emoji_14);
		EMOJI_MAP.put("[惊讶]", R.drawable.emoji_15);
		EMOJI_MAP.put("[难过]", R.drawable.emoji_16);
		EMOJI_MAP.put("[酷]", R.drawable.emoji_17);
		EMOJI_MAP.put("[冷汗]", R.drawable.emoji_18);
		EMOJI_MAP.put("[抓狂]", R.drawable.emoji_19);
		EMOJI_MAP.put("[吐]", R.drawable.emoji_20);
		EMOJI_MAP.put("[偷笑]", R.drawable.emoji_21);
		EMOJI_MAP.put("[愉快]", R.drawable.emoji_22);
		EMOJI_MAP.put("[白眼]", R.drawable.emoji_23);
		EMOJI_MAP.put("[傲慢]", R.drawable.emoji_24);
		EMOJI_MAP.put("[饥饿]", R.drawable.emoji_25);
		EMOJI_MAP.put("[困]", R.drawable.emoji_26);
		EMOJI_MAP.put("[惊]", R.drawable.emoji_27);
		EMOJI_MAP.put("[流汗]", R.drawable.emoji_28);
		EMOJI_MAP.put("[憨笑]", R.drawable.emoji_29);
		EMOJI_MAP.put("[悠闲]", R.drawable.emoji_30);
		EMOJI_MAP.put("[奋斗]", R.drawable.emoji_31);
		EMOJI_MAP.put("[奋斗]", R.drawable.emoji_32);
		EMOJI_MAP.put("[咒骂]", R.drawable.emoji_33);
		EMOJI_MAP.put("[嘘]", R.drawable.emoji_34);
		EMOJI_MAP.put("[晕]", R.drawable.emoji_35);
		EMOJI_MAP.put("[疯了]", R.drawable.emoji_36);
		EMOJI_MAP.put("[衰]", R.drawable.emoji_37);
		EMOJI_MAP.put("[敲打]", R.drawable.emoji_38);
		EMOJI_MAP.put("[再见]", R.drawable.emoji_39);
		EMOJI_MAP.put("[擦汗]", R.drawable.emoji_40);
		EMOJI_MAP.put("[抠鼻]", R.drawable.emoji_41);
		EMOJI_MAP.put("[鼓掌]", R.drawable.emoji_42);
		EMOJI_MAP.put("[糗大了]", R.drawable.emoji_43);
		EMOJI_MAP.put("[坏笑]", R.drawable.emoji_44);
		EMOJI_MAP.put("[哈欠]", R.drawable.emoji_45);
		EMOJI_MAP.put("[委屈]", R.drawable.emoji_46);
		EMOJI_MAP.put("[快哭了]", R.drawable.emoji_47);
		EMOJI_MAP.put("[啤酒]", R.drawable.emoji_48);
		EMOJI_MAP.put("[咖啡]", R.drawable.emoji_49);
		EMOJI_MAP.put("[饭]", R.drawable.emoji_50);
		EMOJI_MAP.put("[玫瑰]", R.drawable.emoji_51);
		EMOJI_MAP.put("[爱心]", R.drawable.emoji_52);
		EMOJI_MAP.put("[月亮]", R.drawable.emoji_53);
		EMOJI_MAP.put("[太阳]", R.drawable.emoji_54);
		EMOJI_MAP.put("[礼物]", R.drawable.emoji_55);
		EMOJI_MAP.put("[拥抱]", R.drawable.emoji_56);
		EMOJI_MAP.put("[强]", R.drawable.emoji_57);
		EMOJI_MAP.put("[握手]", R.drawable.emoji_58);
		EMOJI_MAP.put("[胜利]", R.drawable.emoji_59);
		EMOJI_MAP.put("[抱拳]", R.drawable.emoji_60);
		EMOJI_MAP.put("[勾引]", R.drawable.emoji_61);
		EMOJI_MAP.put("[拳头]", R.drawable.emoji_62);
		EMOJI_MAP.put("[NO]", R.drawable.emoji_63);
		EMOJI_MAP.put("[OK]", R.drawable.emoji_64);
	}

	/**
	 * Scans for bracketed runs of ASCII letters, digits and CJK ideographs and covers each run
	 * that is a known code with a size-by-size ImageSpan; unknown runs stay as text. Example:
	 * "hi[OK]" gets a span over indices 2 to 6. Null or empty text gives "", and a null context
	 * returns the text unchanged. Any exception during matching also returns the original text.
	 */
	public static CharSequence matchEmoji(Context context, final CharSequence text, int size) {
		if (text == null || text.length() == 0) {
			return "";
		}
		if (context == null) {
			return text;
		}

		CharSequence result = text;
		Resources resources = context.getResources();

		try {
			String regex_emoji = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";
			Pattern patten = Pattern.compile(regex_emoji);
			Matcher matcher = patten.matcher(text);
			SpannableString _result = new SpannableString(text);
			while (matcher.find()) {
				if (EMOJI_MAP.containsKey(matcher.group())) {
					Drawable d = resources.getDrawable(EMOJI_MAP.get(matcher.group()));
					// Bounds must be set here because ImageSpan draws the Drawable within its
					// bounds; without them it would take no space.
					d.setBounds(0, 0, size, size);
					ImageSpan imageSpan = new ImageSpan(d);
					_result.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			result = _result;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * text为str的key
	 */
	public static CharSequence getEmoji(Context context, final CharSequence text) {

		// A span is added only when the whole text equals a code, and it covers the full length.
		// Anything else comes back as plain spannable text.
		SpannableString sp = new SpannableString(text);

		if (EMOJI_MAP.containsKey(text)) {
			ImageSpan imageSpan = new ImageSpan(context, EMOJI_MAP.get(text));
			sp.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;

	}

	/**
	 * Each picker page holds pageSize emoji slots followed by one delete entry.
	 */
	private static int pageSize = 20;
	public static List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
	public static ArrayList<ChatEmoji> chatEmojis = new ArrayList<>();

	public static ArrayList<ChatEmoji> ParseData() {
		// Clears both lists before refilling, so repeated calls don't append duplicates.
		if (!chatEmojis.isEmpty()) {
			chatEmojis.clear();
			emojiLists.clear();
		}

		try {

			for (Map.Entry<String, Integer> entrys : EMOJI_MAP.entrySet()) {

				ChatEmoji entry = new ChatEmoji();
				entry.setCharacter(entrys.getKey());
				entry.setId(entrys.getValue());
				chatEmojis.add(entry);
			}

			// Integer division happens before 0.1 is added, so this works out to size / pageSize +
			// 1: 45 entries give 2 + 0.1, rounded up to 3 pages.
			int total = (int) Math.ceil(chatEmojis.size() / pageSize + 0.1);
			for (int i = 0; i < total; i++) {
				List<ChatEmoji> cEmotionEentries = getData(i);
				emojiLists.add(cEmotionEentries);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatEmojis;
	}

	/**
	 * 获取表情数据
	 * 
	 * @param page
	 * @return
	 */
	private static List<ChatEmoji> getData(int page) {
		// Page 2 of 45 entries takes indices 40 to 45 (clamped from 60). It then pads with 15
		// blank ChatEmoji and appends the delete icon, 21 items in total.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > chatEmojis.size()) {
			endIndex = chatEmojis.size();
		}
		List<ChatEmoji> list = new ArrayList<>();
		list.addAll(chatEmojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}
		// Always true after padding, since subList never yields more than pageSize, so every page
		// ends with the delete entry.
		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.face_del_icon);
			list.add(object);
		}
		return list;
	}
}
