/*
 * Shows a full-width share sheet at the bottom of the screen and reports which of five platforms
 * the user tapped. The constructor inflates the layout and wires every tappable row to one shared
 * click handler. That handler maps the row to a SHARE_MEDIA value and a request code, forwards
 * both to the registered listener, then dismisses. show dims the host window and installs a
 * dismiss listener that restores full opacity, so the dim lasts only while the popup is visible.
 * With no listener set, taps only dismiss.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.sylarix.mobile.sanban.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePopupWindow extends PopupWindow {

    private OnShareItemClickListener shareItemClickListener;

    public SharePopupWindow(Context context) {
        super(context);
        setContentView(buildView(context));
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back, and outside-touchable together
        // with the transparent background below lets a tap outside the sheet close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation);
    }

    private View buildView(Context context) {
        View rootView = View.inflate(context, R.layout.share_popwindow, null);

        // The cancel row shares the handler but has no case in the switch, so tapping it only
        // dismisses.
        rootView.findViewById(R.id.cancelBtn).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.wxLinear).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.wxpyqLinear).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.xlwbLinear).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.qqLinear).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.qqZoneLinear).setOnClickListener(mOnClickListener);

        return rootView;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wxLinear:
                    if (shareItemClickListener != null) {
                        // Each row sends its own request code so callers can tell results apart:
                        // WEIXIN 1000, WEIXIN_CIRCLE 2000, SINA 3000, QQ 4000, QZONE 5000.
                        shareItemClickListener.onShareItemClick(SHARE_MEDIA.WEIXIN, 1000);
                    }
                    break;
                case R.id.wxpyqLinear:
                    if (shareItemClickListener != null) {
                        shareItemClickListener.onShareItemClick(SHARE_MEDIA.WEIXIN_CIRCLE, 2000);
                    }
                    break;
                case R.id.xlwbLinear:
                    if (shareItemClickListener != null) {
                        shareItemClickListener.onShareItemClick(SHARE_MEDIA.SINA, 3000);
                    }
                    break;
                case R.id.qqLinear:
                    if (shareItemClickListener != null) {
                        shareItemClickListener.onShareItemClick(SHARE_MEDIA.QQ, 4000);
                    }
                    break;
                case R.id.qqZoneLinear:
                    if (shareItemClickListener != null) {
                        shareItemClickListener.onShareItemClick(SHARE_MEDIA.QZONE, 5000);
                    }
                    break;
            }

            // Runs after any tap, including cancel and ids with no case, and so fires the dismiss
            // listener installed in show.
            dismiss();
        }
    };

    public void show(final Window window) {
        final LayoutParams lp = window.getAttributes();
        // 0.4 dims the whole host window behind the sheet; the dismiss listener sets it back to 1.
        lp.alpha = 0.4f;
        window.setAttributes(lp);
        // Replaces any earlier dismiss listener, so each show restores the window it dimmed.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                final LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
        // The decor view with bottom gravity and zero offsets places the sheet against the bottom
        // edge of the window.
        showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setShareItemClickListener(OnShareItemClickListener listener) {
        this.shareItemClickListener = listener;
    }

    public interface OnShareItemClickListener {

        void onShareItemClick(SHARE_MEDIA platform, int requestCode);

    }

}
