package com.sylarix.mobile.base.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *静态工具类-字符工具
 */
public class StringUtils {
	/**
	 * These fields are static and not final, so the formatters are shared by all callers of
	 * toChinaValue, toPercent, toSub and formatDouble.
	 */
	public static ChinaValueFormatter CHINA_FORMATTER = new ChinaValueFormatter();
	public static ValueFormatter PERCENT_FORMATTER = new DefaultPercentFormatter(2);
	public static ValueFormatter VALUE_FORMATTER = new DefaultValueFormatter(2);

	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * subStr 着色
	 * @param totalStr
	 * @param subStr
	 * @param color
	 * @return
	 */
	public static SpannableString spannString(String totalStr, String subStr, int color){
		// Returns null for an empty totalStr. Only the first occurrence of subStr is coloured, and
		// a missing subStr leaves the text plain.
		SpannableString spannables = null;
		if(TextUtils.isEmpty(totalStr)){
			return  spannables;
		}
		spannables = new SpannableString(totalStr);
		if(!TextUtils.isEmpty(subStr)){
			int index = totalStr.indexOf(subStr);
			if(index >= 0){
				spannables.setSpan(new ForegroundColorSpan(color),index,index+subStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannables;
	}

	/**
	 * 根据正则表达式进行高亮
	 * @param totalStr
	 * @param pattern
	 * @param color
	 * @return
	 */
	public static CharSequence matchString(CharSequence totalStr, Pattern pattern, int color) {

		// Every match is coloured, not only the first. Empty input returns an empty string; a null
		// pattern or any exception returns totalStr unchanged.
		CharSequence ret = totalStr;
		if (TextUtils.isEmpty(totalStr)) {
			ret = "";
		} else if (pattern != null) {
			try {
				Matcher matcher = pattern.matcher(totalStr);
				SpannableString spannable = new SpannableString(totalStr);
				while (matcher.find()) {
					spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				ret = spannable;
			} catch (Exception e) {
			}

		}
		return ret;
	}

	/**
	 * 将byte数组转换成utf8的字符串
	 * @param data
	 * @return
	 */
	public static String toUTF8Str(byte[] data) {
		String resultStr = null;
		// Null or empty data gives null, not an empty string, which callers such as JsonUtils test
		// for.
		if (data != null && data.length != 0) {
			try {
				resultStr = new String(data, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return resultStr;
	}

	/**
	 * 字符串MD5加密
	 * @param str
	 * @return
	 */
	public static String MD5(String str) {
		String ret = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(str.getBytes("UTF-8"));
			byte[] result = digest.digest();
			// Each byte is masked to 0..255 and padded to two hex digits, so 0x0A becomes 0a and
			// the 16-byte digest always yields 32 lowercase characters. A null str or any failure
			// returns null.
			StringBuilder sb = new StringBuilder();
			for (byte b : result) {
				int number = b & 0xff;
				String str2 = Integer.toHexString(number);
				if (str2.length() == 1) {
					sb.append('0');
				}
				sb.append(str2);
			}
			ret = sb.toString();
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 对url进行参数提取
	 * @param url
	 * @return
	 */
	public static Map<String, String> parseUrl(String url) {
		Map<String, String> params = null;
		if (TextUtils.isEmpty(url)) {
			return params;
		}
		// Null is returned for an empty url or one without a ?. Pairs without = are skipped,
		// values are not URL-decoded, and a repeated key keeps its last value. For a?x=1&y=&z the
		// result is {x=1, y=}, and x=1=2 maps x to 1=2.
		int index = url.indexOf("?");
		if (index > -1) {
			try {
				url = url.substring(index + 1);
				String[] subStr = url.split("&");
				params = new HashMap<String, String>(subStr.length);
				for (String str : subStr) {
					index = str.indexOf("=");
					if (index > -1) {
						String key = str.substring(0, index);
						String value = str.substring(index + 1);
						key = key == null ? "" : key;
						value = value == null ? "" : value;
						params.put(key, value);
					}
				}
			} catch (Exception e) {
				params = null;
			}
		}
		return params;
	}

	/**
	 * 将字符串转成数字，转换失败时，返回0
	 * @param s
	 * @return
	 */
	public static double toDouble(String s) {
		double ret = 0.0;
		if (s != null && s.length() != 0) {
			try {
				ret = Double.parseDouble(s);
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * 判断字符串是否是有效数字
	 * @param obj
	 * @return
	 */
	public static boolean isValidValue(String obj) {
		// Zero counts as invalid just like unparsable text, so 0 and 0.00 both give false.
		double ret = toDouble(obj);
		return ret !=0;
	}

	public static String substring(String src , String pre){
		if(src == null || src.length() == 0 || pre == null || pre.length() == 0){
			return src;
		}
		// Keeps the part before the first pre, so 600000.SH with . gives 600000; a src without pre
		// is returned whole.
		int index = src.indexOf(pre);
		if(index != -1){
			src = src.substring(0,index);
		}
		return src;
	}

	/**
	 * 清除后缀
	 * @param src
	 * @param sf
	 * @return
	 */
	public static String clearSuffix(String src , String sf){
		if(src == null || src.length() == 0 || sf == null || sf.length() == 0){
			return src;
		}
		if(src.endsWith(sf)){
			src = src.substring(0,src.length() - sf.length());
		}
		return src;
	}

	/**
	 * 清除字符串前缀
	 * @param src
	 * @param pre
	 * @return
	 */
	public static String clearPrefix(String src,String pre){
		if(src == null || src.length() == 0 || pre == null || pre.length() == 0){
			return src;
		}
		if(src.startsWith(pre)){
			src = src.substring(pre.length());
		}
		return src;
	}

	/**
	 * 中文金额格式转换
	 * @param org
	 * @return
	 */
	public static String toChinaValue(double org){
		return CHINA_FORMATTER.format(org);
	}
	/**
	 * 中文金额格式转换
	 * @param org
	 * @return
	 */
	public static String toChinaValue(String org){
		return toChinaValue(toDouble(org));
	}

	/**
	 * 涨跌幅度
	 * @param value
	 * @return
	 */
	public static String toPercent(double value){
		return PERCENT_FORMATTER.format(value);
	}

	/**
	 * 计算涨跌百分比
	 * @param value
	 * @param compare
	 * @return
	 */
	public static String toPercent(double value,double compare){
		// Computes the change relative to compare, so a value of 11 against 10 passes 0.1 to the
		// percent formatter. A zero on either side yields an empty string rather than dividing.
		return (compare == 0 || value == 0) ? "" : PERCENT_FORMATTER.format((value - compare) / compare);
	}
	/**
	 * 计算涨跌百分比
	 * @param value
	 * @param compare
	 * @return
	 */
	public static String toPercent(String value,String compare){
		// Unparsable strings become 0 and so produce an empty string.
		double dValue = toDouble(value);
		double dCompare = toDouble(compare);
		return toPercent(dValue,dCompare);
	}

	/**
	 * 计算两个值的差值
	 * @param value
	 * @param comparator
	 * @return
	 */
	public static String toSub(double value,double comparator){
		return VALUE_FORMATTER.format(value - comparator);
	}

	/**
	 * 计算涨跌的值
	 * @param value
	 * @param compare
	 * @return
	 */
	public static String toSub(String value, String compare){
		return toSub(toDouble(value),toDouble(compare));
	}

	/**
	 * 将double转成string
	 * @param value
	 * @return
	 */
	public static String formatDouble(double value){
		return VALUE_FORMATTER.format(value);
	}

	/**
	 * 通过PDF 链接拼接webViewUrl
	 * @param PDFUrl
	 * @param title
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String linkPDFUrl(String PDFUrl,String title) throws UnsupportedEncodingException {
		StringBuffer webViewUrl = new StringBuffer();
		String title_;
		if(TextUtils.isEmpty(title)){
			title_ = "附件";
		}else {
			title_ = title;
		}
		// The PDF url and the title are both URL-encoded with UTF-8, and the
		// title defaults to 附件 when empty.
		webViewUrl.append("http://m.finance.example/pdf.php").append("?").append("furl").append("=").
				append(URLEncoder.encode(PDFUrl,"UTF-8")).append("&").append("title").append("=").append(URLEncoder.encode(title_,"UTF-8"));
		return webViewUrl.toString();
	}

	/**
	 * 将文本从全角转为半角
	 * @param src
	 * @return
	 */
	public static String toDBC(String src){
		if(!isEmpty(src)){
			// Works on a char array so the string is rebuilt once. For example, fullwidth Ａ
			// (65313) minus 65248 gives A (65), and other chars are left as they are.
			char[] c = src.toCharArray();
			for(int i =0;i<c.length;i++){
				if(c[i] >= 65280 && c[i] <= 65374){//65280~65374的全角字符按照顺序,减去65248 就是其对应的半角字符
					c[i] -= 65248;
				}else if(c[i] == 12288){
					// 12288是全角空格,32是半角空格
					c[i] = '\u0020';
				}
			}
			src = String.valueOf(c);
		}
		return src;
	}

}
