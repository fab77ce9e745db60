/*
 * A horizontally scrolling segmented control. It builds one single-line TextView per item inside
 * one horizontal LinearLayout and marks the chosen segment as selected. It then paints a selection
 * bar and optional divider lines over the segments. The constructor turns dp and sp defaults into
 * pixels, lets styled attributes override them, creates the paints, and builds segments when items
 * were given. A tap maps the clicked child back to its position and goes through setCurrentIndex,
 * which updates selected states, asks for a redraw and tells the listener. onDraw reads the
 * segments' laid-out bounds to place the bar, and the selected index survives recreation through
 * SavedState.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.library.R;

public class SegmentLayout extends HorizontalScrollView {

    /**
     * The integer read from sl_IndicatorGravity is compared only with GRAVITY_TOP, so any other
     * value leaves the indicator at the bottom.
     */
    private static final int GRAVITY_BOTTOM = 0;
    private static final int GRAVITY_TOP = 1;

    private static final boolean DEFAULT_SELECTED_INDICATOR_ADJUSTTEXT = true;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xff2f6fd8;
    /**
     * Size defaults are in dp, except DEFAULT_TEXT_SIZE, which is in sp. The constructor converts
     * them to pixels before attributes may override them.
     */
    private static final int DEFAULT_SELECTED_INDICATOR_HEIGHT = 2;
    private static final int DEFAULT_SELECTED_INDICATOR_PADDING_HORIZONTAL = 8;
    private static final int DEFAULT_SELECTED_INDICATOR_PADDING_VERTICAL = 4;
    private static final int DEFAULT_SELECTED_INDICATOR_GRAVITY = GRAVITY_BOTTOM;

    /**
     * A divider color of 0 turns off divider drawing in onDraw, so dividers appear only when
     * sl_DividerColor is set.
     */
    private static final int DEFAULT_DIVIDER_COLOR = 0;
    private static final int DEFAULT_DIVIDER_WIDTH = 1;

    private static final int DEFAULT_TEXT_COLOR = 0xff000000;
    private static final int DEFAULT_TEXT_SIZE = 14;

    private static final boolean DEFAULT_SAME_WEIGHT = true;
    private static final int DEFAULT_SEGMENT_PADDING_HORIZONTAL = 0;
    private static final int DEFAULT_SEGMENT_MIN_WIDTH = 0;

    /**
     * This is the only child of the scroll view. Its children are in the same order as items, so a
     * child's position is its segment index.
     */
    private LinearLayout segmentsContainer;
    private CharSequence[] items;
    private OnSegmentIndexChangeListener mOnSegmentIndexChangeListener;

    /**
     * -1 means no segment is selected, and onDraw then skips the indicator.
     */
    private int currentIndex = -1;

    private Paint indicatorPaint;
    private boolean indicatorAdjustText;
    private int indicatorColor;
    private int indicatorHeight;
    private int indicatorGravity;
    private int indicatorPaddingHorizontal;
    private int indicatorPaddingVertical;

    private Paint dividerPaint;
    private int dividerColor;
    private int dividerWidth;

    private boolean sameWeight;
    private int segmentPaddingHorizontal;
    private int segmentMinWidth;
    private ColorStateList textColors;
    private int textBackgroundRes;
    private boolean textTop;
    private float textSize;

    public SegmentLayout(Context context) {
        this(context, null);
    }

    public SegmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The container stretches to the viewport width when its content is narrower, so weighted
        // segments share the visible width.
        setFillViewport(true);
        // Scroll containers skip onDraw by default, but the indicator and dividers are painted
        // there.
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);

        segmentsContainer = new LinearLayout(context);
        segmentsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(segmentsContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        indicatorAdjustText = DEFAULT_SELECTED_INDICATOR_ADJUSTTEXT;
        indicatorColor = DEFAULT_SELECTED_INDICATOR_COLOR;
        // For example, 2dp at density 2.0 gives 4 px. The int cast drops any fraction.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SELECTED_INDICATOR_HEIGHT, dm);
        indicatorGravity = DEFAULT_SELECTED_INDICATOR_GRAVITY;
        indicatorPaddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SELECTED_INDICATOR_PADDING_HORIZONTAL, dm);
        indicatorPaddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SELECTED_INDICATOR_PADDING_VERTICAL, dm);

        dividerColor = DEFAULT_DIVIDER_COLOR;
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_DIVIDER_WIDTH, dm);

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, dm);

        segmentPaddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SEGMENT_PADDING_HORIZONTAL, dm);
        segmentMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SEGMENT_MIN_WIDTH, dm);
        sameWeight = DEFAULT_SAME_WEIGHT;

        // Each attribute falls back to the pixel value computed above when it is absent from the
        // layout or style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentLayout);
        indicatorAdjustText = a.getBoolean(R.styleable.SegmentLayout_sl_IndicatorAdjustText, indicatorAdjustText);
        indicatorColor = a.getColor(R.styleable.SegmentLayout_sl_IndicatorColor, indicatorColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_IndicatorHeight, indicatorHeight);
        indicatorGravity = a.getInt(R.styleable.SegmentLayout_sl_IndicatorGravity, indicatorGravity);
        indicatorPaddingHorizontal = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_IndicatorPaddingHorizontal, indicatorPaddingHorizontal);
        indicatorPaddingVertical = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_IndicatorPaddingVertical, indicatorPaddingVertical);

        dividerColor = a.getColor(R.styleable.SegmentLayout_sl_DividerColor, dividerColor);
        dividerWidth = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_DividerWidth, dividerWidth);

        segmentPaddingHorizontal = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_SegmentPaddingHorizontal, segmentPaddingHorizontal);
        segmentMinWidth = a.getDimensionPixelSize(R.styleable.SegmentLayout_sl_SegmentMinWidth, segmentMinWidth);
        sameWeight = a.getBoolean(R.styleable.SegmentLayout_sl_SameWeight, DEFAULT_SAME_WEIGHT);

        textTop = a.getBoolean(R.styleable.SegmentLayout_sl_TextTop, false);
        textColors = a.getColorStateList(R.styleable.SegmentLayout_sl_TextColor);
        // With no sl_TextColor, every state uses the same black color.
        textColors = (textColors != null) ? textColors : ColorStateList.valueOf(DEFAULT_TEXT_COLOR);
        textBackgroundRes = a.getResourceId(R.styleable.SegmentLayout_sl_TextBackground, 0);
        textSize = a.getDimension(R.styleable.SegmentLayout_sl_TextSize, textSize);
        items = a.getTextArray(R.styleable.SegmentLayout_sl_Items);
        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // The stroke width is fixed here from dividerWidth. Changing dividerWidth later would not
        // reach the paint.
        dividerPaint.setStrokeWidth(dividerWidth);

        // Segments are built here only for a non-empty array. Otherwise the container just stays
        // empty.
        if (items != null && items.length > 0) {
            notifyDataSetChanged();
        }
    }

    public void setOnSegmentIndexChangeListener(OnSegmentIndexChangeListener listener) {
        mOnSegmentIndexChangeListener = listener;
    }

    public void setItems(int titlesResId) {
        setItems(getResources().getTextArray(titlesResId));
    }

    /**
     * currentIndex is kept across the rebuild. The segment at that position comes back selected,
     * and the listener is not called.
     */
    public void setItems(CharSequence[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Old children are cleared first, so a null or empty array leaves no segments.
        segmentsContainer.removeAllViews();
        if (items == null || items.length == 0) {
            return;
        }
        // One listener is shared by all segments. It finds the tapped view by identity among the
        // current children, so positions stay correct after any rebuild.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < segmentsContainer.getChildCount(); i++) {
                    if (v == segmentsContainer.getChildAt(i)) {
                        setCurrentIndex(i);
                        break;
                    }
                }
            }
        };
        for (int i = 0; i < items.length; i++) {
            View segmentView = createDefaultSegmentView(items[i]);
            // Width 0 with weight 1 splits the container width equally; for example, three
            // segments in a 300 px viewport get 100 px each. Otherwise each segment keeps its
            // wrap-content width and the row can scroll.
            if (sameWeight) {
                // The cast holds because createDefaultSegmentView always sets
                // LinearLayout.LayoutParams.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) segmentView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            segmentView.setOnClickListener(onClickListener);
            segmentsContainer.addView(segmentView);
            // Reapplies the existing selection to the rebuilt view without notifying the listener.
            if (i == currentIndex) {
                segmentView.setSelected(true);
            }
        }
    }

    private TextView createDefaultSegmentView(CharSequence title) {
        final TextView textView = new TextView(getContext());
        textView.setGravity(textTop ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.CENTER);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        textView.setText(title);
        textView.setTextColor(textColors);
        // textSize already holds pixels, so the PX unit keeps it from being scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setBackgroundResource(textBackgroundRes);
        // MATCH_PARENT height makes every segment as tall as the container.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Padding is set only when positive, so a value of 0 leaves the TextView's own default
        // padding in place.
        if (segmentPaddingHorizontal > 0) {
            textView.setPadding(segmentPaddingHorizontal, 0, segmentPaddingHorizontal, 0);
        }
        if (segmentMinWidth > 0) {
            textView.setMinWidth(segmentMinWidth);
        }
        return textView;
    }

    /**
     * Passing the current index returns early, so tapping the selected segment again does not
     * notify the listener. The selected flag feeds the text ColorStateList and any selector
     * background.
     */
    public void setCurrentIndex(int index) {
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < segmentsContainer.getChildCount(); i++) {
            segmentsContainer.getChildAt(i).setSelected(currentIndex == i);
        }
        // Redraws so onDraw moves the indicator to the new segment.
        invalidate();
        if (mOnSegmentIndexChangeListener != null) {
            mOnSegmentIndexChangeListener.onSegmentIndexChange(currentIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null || items.length == 0) {
            return;
        }

        // Uses the scroll view's own height, which the MATCH_PARENT segments also fill.
        final int height = getHeight();

        // selected indicator
        if (currentIndex >= 0) {
            TextView currentSegment = (TextView) segmentsContainer.getChildAt(currentIndex);
            // Starts from the segment bounds, inset by the segment padding on each side.
            int lineLeft = currentSegment.getLeft() + segmentPaddingHorizontal;
            // For bottom placement, a height of 48, padding of 4 and indicator height of 2 give
            // top 42 and bottom 44.
            int lineTop = height - indicatorPaddingVertical - indicatorHeight;
            int lineRight = currentSegment.getRight() - segmentPaddingHorizontal;
            int lineBottom = height - indicatorPaddingVertical;
            // Narrows the bar to the text width plus padding, centered and clamped inside the
            // inset segment. For a segment from 0 to 200 with text width 60 and padding 8:
            // lineWidth 76, centerX 100, giving 62 to 138. Then max(0,62)=62 and min(200,138)=138.
            if (indicatorAdjustText) {
                int centerX = (currentSegment.getLeft() + currentSegment.getRight()) / 2;
                int lineWidth = (int) currentSegment.getPaint()
                        .measureText(currentSegment.getText().toString());
                lineWidth += indicatorPaddingHorizontal * 2;
                final int tmpLineLeft = centerX - lineWidth / 2;
                final int tmpLineRight = centerX + lineWidth / 2;
                lineLeft = Math.max(lineLeft, tmpLineLeft);
                lineRight = Math.min(lineRight, tmpLineRight);
            }
            // An indicator color of 0 hides the bar but leaves the selection logic unchanged.
            if (indicatorColor != 0) {
                indicatorPaint.setColor(indicatorColor);
                // Top gravity replaces only the vertical span, measured from the top edge. The
                // horizontal bounds stay as computed above.
                if (indicatorGravity == GRAVITY_TOP) {
                    lineTop = indicatorPaddingVertical;
                    lineBottom = lineTop + indicatorHeight;
                }
                canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, indicatorPaint);
            }
        }

        // divider
        if (dividerColor != 0) {
            dividerPaint.setColor(dividerColor);
            // Draws one line at the right edge of each segment except the last, which places a
            // line between each pair of neighbours.
            for (int i = 0; i < items.length - 1; i++) {
                View v = segmentsContainer.getChildAt(i);
                int dividerX = v.getRight();
                // The vertical inset of 4 px at the top and 8 px at the bottom is in raw pixels
                // and is not scaled by density.
                canvas.drawLine(dividerX, 4, dividerX, height - 8, dividerPaint);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored index is applied to any existing children without notifying the listener.
        currentIndex = savedState.currentIndex;
        for (int i = 0; i < segmentsContainer.getChildCount(); i++) {
            segmentsContainer.getChildAt(i).setSelected(currentIndex == i);
        }
        // Triggers a new layout pass so onDraw can paint the restored indicator.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the selected index is saved. Items and style come again from the constructor or
        // from setItems.
        savedState.currentIndex = currentIndex;
        return savedState;
    }

    /**
     * Receives the new index after a tap or a setCurrentIndex call changes the selection.
     */
    public interface OnSegmentIndexChangeListener {
        public void onSegmentIndexChange(int newIndex);
    }

    /**
     * The parcel holds the superclass fields followed by one int. The Parcel constructor reads
     * them back in that same order.
     */
    static class SavedState extends BaseSavedState {
        int currentIndex;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentIndex);
        }

        /**
         * Parcel uses this creator to rebuild SavedState from a parcel through the private
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
