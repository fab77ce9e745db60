/*
 * Robolectric tests of the string helpers for quotes: percent change, differences, Chinese units,
 * URL query parsing, the PDF viewer link, code suffix and prefix stripping, full-width conversion,
 * MD5 and colored spans.
 */
package com.sylarix.mobile.base.utils;

import android.app.Application;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void quoteNumbers() {
        // The percent change of 11 against 10 is (11 - 10) / 10, which gives 10.00%.
        assertEquals("10.00%", StringUtils.toPercent(11, 10));
        assertEquals("-5.00%", StringUtils.toPercent("9.5", "10"));
        // A zero base value, or a non-numeric one like --, gives an empty string.
        assertEquals("", StringUtils.toPercent(0, 10));
        assertEquals("", StringUtils.toPercent("8", "--"));
        assertEquals("0.50", StringUtils.toSub("10.5", "10"));
        assertEquals("12.35万", StringUtils.toChinaValue("123456"));
        assertEquals("0", StringUtils.toChinaValue("--"));
        assertTrue(StringUtils.isValidValue("1.2"));
        assertFalse(StringUtils.isValidValue("0.00"));
        assertFalse(StringUtils.isValidValue("--"));
    }

    @Test
    public void urls() throws Exception {
        Map<String, String> params = StringUtils.parseUrl("http://m.finance.example/a?x=1&y=&z&w=1=2");
        // There are four pairs but three entries: z has no equals sign and is dropped, and w keeps
        // everything after the first =.
        assertEquals(3, params.size());
        assertEquals("1", params.get("x"));
        assertEquals("", params.get("y"));
        assertEquals("1=2", params.get("w"));
        // A URL with no query, or an empty string, gives null rather than an empty map.
        assertNull(StringUtils.parseUrl("http://m.finance.example/a"));
        assertNull(StringUtils.parseUrl(""));

        assertEquals("http://m.finance.example/pdf.php?furl=http%3A%2F%2Ff.example%2Fa.pdf&title=%E9%99%84%E4%BB%B6",
                StringUtils.linkPDFUrl("http://f.example/a.pdf", null));
        // The file URL is form-encoded so that its own query does not split into parameters of the
        // outer link.
        assertEquals("a.pdf%3Fid%3D1%26v%3D2", StringUtils.parseUrl(StringUtils.linkPDFUrl("a.pdf?id=1&v=2", "A")).get("furl"));
        // Spaces in the title become plus signs.
        assertEquals("http://m.finance.example/pdf.php?furl=x.pdf&title=A+B", StringUtils.linkPDFUrl("x.pdf", "A B"));
    }

    @Test
    public void codesAndText() {
        assertEquals("600000", StringUtils.substring("600000.SH", "."));
        assertEquals("430001", StringUtils.clearSuffix("430001.OC", ".OC"));
        assertEquals("430001.OC", StringUtils.clearSuffix("430001.OC", ".SH"));
        assertEquals("600000", StringUtils.clearPrefix("sh600000", "sh"));
        // Full-width letters, the digit, the ideographic space and the comma all map to their
        // half-width forms.
        assertEquals("AB1 ,", StringUtils.toDBC("ＡＢ１\u3000，"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.MD5("abc"));
        assertNull(StringUtils.MD5(null));
        assertNull(StringUtils.toUTF8Str(new byte[0]));
    }

    @Test
    public void highlighting() {
        SpannableString once = StringUtils.spannString("abcabc", "bc", 0xffff0000);
        ForegroundColorSpan[] spans = once.getSpans(0, once.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // Only the first match is colored, so the span starts at index 1, not at 4.
        assertEquals(1, once.getSpanStart(spans[0]));
        assertNull(StringUtils.spannString("", "a", 0));

        SpannableString all = (SpannableString) StringUtils.matchString("a1b22", Pattern.compile("\\d+"), 0xff00ff00);
        spans = all.getSpans(0, all.length(), ForegroundColorSpan.class);
        // Every run of digits is colored, so 1 and 22 give two spans.
        assertEquals(2, spans.length);
        // Null text gives an empty string.
        assertEquals("", StringUtils.matchString(null, Pattern.compile("x"), 0));
    }
}
