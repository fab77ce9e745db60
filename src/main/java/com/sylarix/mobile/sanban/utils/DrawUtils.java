/*
 * Canvas helpers for charts: text placed against an anchor point or inside a rectangle by
 * alignment flags, evenly spaced grid lines, and dp/px conversion. Text placement measures the
 * string with Paint.getTextBounds and turns the alignment into the baseline position that
 * Canvas.drawText expects. The conversions read display metrics captured by init, which must run
 * first.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class DrawUtils {

	private static final String DEMO_TEXT = "云帆资讯";

	/**
	 * Each flag occupies a distinct bit, and flags are combined with |. The drawText methods
	 * switch on the exact combined value, so any combination they don't list falls to their
	 * default case.
	 */
	public interface TextAlign {
		int LEFT = 1;
		int RIGHT = 16;
		int CENTER_HORIZONTAL = 4096;
		int TOP = 65536;
		int BOTTOM = 1048576;
		int CENTER_VERTICAL = 256;
		int CENTER = CENTER_VERTICAL | CENTER_HORIZONTAL;
	}

	/**
	 * (x, y) is an anchor, not a baseline: TOP adds the text height so the glyph tops sit near y.
	 * The method returns the text's right edge so calls can chain along a row, and null or empty
	 * text returns x. Example: width 40, height 12, CENTER at (100, 50) starts at (80, 56) and
	 * returns 120. Halving uses integer division, so an odd width of 25 shifts by 12.
	 */
	public static float drawText(Canvas canvas, String text, float x, float y, Paint paint, int align) {
		float originX = x;
		if (text == null || text.length() == 0) {
			return originX;
		}

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		float startX = 0.f;
		float startY = 0.f;

		switch (align) {
		case TextAlign.TOP:
			startX = x;
			startY = y + bounds.height();
			break;

		case TextAlign.TOP | TextAlign.RIGHT:
			startX = x - bounds.width();
			startY = y + bounds.height();
			break;

		case TextAlign.BOTTOM:
			startX = x;
			startY = y;
			break;

		case TextAlign.BOTTOM | TextAlign.RIGHT:
			startX = x - bounds.width();
			startY = y;
			break;

		case TextAlign.CENTER_HORIZONTAL | TextAlign.CENTER_VERTICAL:
			startX = x - bounds.width() / 2;
			startY = y + bounds.height() / 2;
			break;

		case TextAlign.RIGHT:
			startX = x - bounds.width();
			startY = y + bounds.height() / 2;
			break;

		case TextAlign.LEFT | TextAlign.CENTER_VERTICAL:
		default:
			startX = x;
			startY = y + bounds.height() / 2;
			break;
		}

		canvas.drawText(text, startX, startY, paint);

		originX = startX + bounds.width();
		return originX;
	}

	/**
	 * Same placement, but against a rectangle's edges or centre. Alignments not listed here draw
	 * at the top-left corner.
	 */
	public static void drawText(Canvas canvas, String text, RectF rect, Paint paint, int align) {
		if (text == null || text.length() == 0) {
			return;
		}

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		float startX, startY;
		switch (align) {
		case TextAlign.CENTER:
			startX = rect.centerX() - bounds.width() / 2;
			startY = rect.centerY() + bounds.height() / 2;
			break;

		case TextAlign.BOTTOM | TextAlign.RIGHT:
			startX = rect.right - bounds.width();
			startY = rect.bottom;
			break;

		case TextAlign.BOTTOM | TextAlign.CENTER_HORIZONTAL:
			startX = rect.centerX() - bounds.width() / 2;
			startY = rect.bottom;
			break;

		case TextAlign.BOTTOM:
		case TextAlign.LEFT | TextAlign.BOTTOM:
			startX = rect.left;
			startY = rect.bottom;
			break;

		case TextAlign.TOP | TextAlign.RIGHT:
			startX = rect.right - bounds.width();
			startY = rect.top + bounds.height();
			break;

		case TextAlign.TOP | TextAlign.CENTER_HORIZONTAL:
			startX = rect.centerX() - bounds.width() / 2;
			startY = rect.top + bounds.height();
			break;

		case TextAlign.RIGHT:
		case TextAlign.CENTER_VERTICAL | TextAlign.RIGHT:
			startX = rect.right - bounds.width();
			startY = rect.centerY() + bounds.height() / 2;
			break;

		case TextAlign.LEFT:
		case TextAlign.LEFT | TextAlign.CENTER_VERTICAL:
			startX = rect.left;
			startY = rect.centerY() + bounds.height() / 2;
			break;

		case TextAlign.TOP:
		case TextAlign.LEFT | TextAlign.TOP:
		default:
			startX = rect.left;
			startY = rect.top + bounds.height();
			break;
		}

		canvas.drawText(text, startX, startY, paint);
	}

	/**
	 * 绘制水平网格线
	 * 
	 * @param canvas
	 * @param rect
	 * @param col
	 *            行数
	 * @param paint
	 * @param effect
	 */
	public static void drawGridLinesHorizontal(Canvas canvas, RectF rect, int col, Paint paint, PathEffect effect) {
		// col is the number of lines, spaced rect.height() / (col + 1). With an odd count, the
		// middle line falls on centerY and is drawn first with the plain paint, so the loop skips
		// index (col + 1) / 2. Example col = 3: lines at one quarter, one half and three quarters,
		// with only the outer two using effect.
		boolean containCenter = (col % 2 == 1);
		if (containCenter) {
			canvas.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), paint);
		}

		if (col != 1) {
			if (effect != null) {
				paint.setPathEffect(effect);
			}

			float len = rect.height() / (col + 1);
			for (int i = 1; i <= col; i++) {
				if (containCenter && i == (col + 1) / 2) {
					continue;
				}

				canvas.drawLine(rect.left, rect.top + len * i, rect.right, rect.top + len * i, paint);
			}

			// Clears the paint's path effect afterwards, including any it carried in, so later
			// drawing with this paint is unaffected.
			paint.setPathEffect(null);
		}

	}

	/**
	 * 绘制垂直网格线
	 * 
	 * @param canvas
	 * @param rect
	 * @param row
	 *            列数
	 * @param paint
	 * @param effect
	 */
	public static void drawGridLinesVertical(Canvas canvas, RectF rect, int row, Paint paint, PathEffect effect) {
		// Vertical counterpart: row lines spaced rect.width() / (row + 1). An odd middle line is
		// drawn plain at centerX and skipped in the loop.
		boolean containCenter = (row % 2 == 1);
		if (containCenter) {
			canvas.drawLine(rect.centerX(), rect.top, rect.centerX(), rect.bottom, paint);
		}

		if (row != 1) {
			if (effect != null) {
				paint.setPathEffect(effect);
			}

			float len = rect.width() / (row + 1);
			for (int i = 1; i <= row; i++) {
				if (containCenter && i == (row + 1) / 2) {
					continue;
				}

				canvas.drawLine(rect.left + len * i, rect.top, rect.left + len * i, rect.bottom, paint);
			}

			paint.setPathEffect(null);
		}

	}

	private DrawUtils() {
	}

	private static DisplayMetrics mMetrics;

	public static void init(Context context) {
		Resources resources = context.getResources();
		mMetrics = resources.getDisplayMetrics();
	}

	public static float dp2px(float dp) {
		int density = mMetrics.densityDpi;
		// DENSITY_DEFAULT is 160 dpi, so on a 480 dpi screen the factor is 3 and 10 dp becomes 30
		// px.
		return dp * ((float) density / DisplayMetrics.DENSITY_DEFAULT);
	}

	public static float px2dp(float px) {
		int density = mMetrics.densityDpi;
		return px / ((float) density / DisplayMetrics.DENSITY_DEFAULT);
	}

	public static int calcTextHeight(Paint p) {
		Rect bounds = new Rect();
		// Measures a fixed sample string instead of the caller's text, giving a line height that
		// depends only on the paint.
		p.getTextBounds(DEMO_TEXT, 0, DEMO_TEXT.length(), bounds);
		return bounds.height();
	}

	public static int calcTextWidth(Paint p, String str) {
		return Math.round(p.measureText(str));
	}

}
