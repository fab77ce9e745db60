/*
 * Shows the live-room send bar: a text box, a paged emoji panel, a market-picture thumbnail and
 * share and send buttons. The constructor inflates the layout into this view, looks up the
 * children and builds one emoji grid page per group, with a dot indicator for each page. Emoji
 * taps edit the text box. The face button switches between the emoji panel and the soft keyboard.
 * Share, send and market-picture taps are passed to listeners that the host sets. The host reads
 * the text, picture path and market value back with the getters, and resets them with cleanCache.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.FaceAdapter;
import com.sylarix.mobile.sanban.adapter.ViewPagerAdapter;
import com.sylarix.mobile.sanban.model.ChatEmoji;
import com.sylarix.mobile.sanban.utils.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间普通用户的发送栏(布局 live_emoji_linear 由本控件自行加载): 文字、表情面板、行情分享图片、分享;
 * 嘉宾用户使用功能更多的 ComplexVipEmojiLinear, 监听接口与其共用.
 */
public class ComplexEmojiLinear extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText et_sendmessage;
	private ImageView face_Img;
	private ImageView select_Img;
	private View facePanel;
	private ViewPager vp_face;
	private LinearLayout layout_point;

	/**
	 * This is the path reported by getLivePicture. It is set only when setLivePicture is called
	 * with isImgPath true, and cleared on removal or cleanCache.
	 */
	private String imgFilePath;
	/**
	 * Stored and returned as given. It starts null, and removing the picture resets it to "".
	 */
	private String hqCodeNameValue;

	private ComplexVipEmojiLinear.SendMsgListener sendMsgListener;
	private ComplexVipEmojiLinear.OnShareListener onShareListener;
	private ComplexVipEmojiLinear.OnSelectHqListener hqListener;

	public ComplexEmojiLinear(Context context) {
		this(context, null);
	}

	public ComplexEmojiLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout is inflated into this view, so the findViewById calls below find its
		// children.
		inflate(context, R.layout.live_emoji_linear, this);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		face_Img = (ImageView) findViewById(R.id.face_Img);
		select_Img = (ImageView) findViewById(R.id.select_Img);
		facePanel = findViewById(R.id.ll_facechoose);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		face_Img.setOnClickListener(this);
		select_Img.setOnClickListener(this);
		findViewById(R.id.add_hq_img).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		// Must run after layout_point and vp_face are found, because it fills them.
		initFacePages();
	}

	/** 每组表情一页(7列), 页下方为圆点 */
	private void initFacePages() {
		// One GridView page per group in EmojiUtils.emojiLists. Each grid shares this view's click
		// handler, so onItemClick reads the emoji from the tapped grid's own adapter.
		List<View> pages = new ArrayList<View>();
		for (List<ChatEmoji> group : EmojiUtils.emojiLists) {
			GridView grid = new GridView(getContext());
			grid.setNumColumns(7);
			grid.setAdapter(new FaceAdapter(getContext(), group));
			grid.setOnItemClickListener(this);
			pages.add(grid);
			ImageView dot = new ImageView(getContext());
			dot.setBackgroundResource(R.drawable.dot_normal);
			// Dots are 18x18 with 10 of margin on each side, in pixels rather than dp.
			LayoutParams lp = new LayoutParams(18, 18);
			lp.leftMargin = lp.rightMargin = 10;
			layout_point.addView(dot, lp);
		}
		vp_face.setAdapter(new ViewPagerAdapter(pages));
		vp_face.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				drawPoint(position);
			}
		});
		// Highlights the first dot before the user swipes.
		drawPoint(0);
	}

	/**
	 * An index outside the dot range leaves every dot unhighlighted.
	 */
	private void drawPoint(int index) {
		for (int i = 0; i < layout_point.getChildCount(); i++) {
			layout_point.getChildAt(i).setBackgroundResource(i == index ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.face_Img:
				// When the panel is open, it closes and focus and the keyboard return to the text
				// box. Otherwise the keyboard hides and the panel opens. The icon shows the mode
				// the next tap switches to.
				if (facePanel.getVisibility() == VISIBLE) {
					hideFacePanel();
					et_sendmessage.requestFocus();
					showKeybord(true);
				} else {
					showKeybord(false);
					facePanel.setVisibility(VISIBLE);
					face_Img.setImageResource(R.drawable.live_keyboard);
				}
				break;
			case R.id.select_Img:
				// 去掉已选的行情图片
				imgFilePath = "";
				hqCodeNameValue = "";
				select_Img.setImageBitmap(null);
				select_Img.setVisibility(GONE);
				break;
			case R.id.add_hq_img:
				// With no listener set, taps on these buttons do nothing.
				if (hqListener != null) {
					hqListener.onSelectHq();
				}
				break;
			case R.id.btn_share:
				if (onShareListener != null) {
					onShareListener.onShare();
				}
				break;
			case R.id.btn_send:
				if (sendMsgListener != null) {
					sendMsgListener.sendLiveMsg();
				}
				break;
			default:
				break;
		}
	}

	/** 表情格点击: 删除键删去光标前的一个字或一个完整表情, 其他表情追加到文字末尾 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatEmoji emoji = (ChatEmoji) parent.getAdapter().getItem(position);
		if (emoji.getId() == R.drawable.face_del_icon) {
			int selection = et_sendmessage.getSelectionStart();
			if (selection > 0) {
				String text = et_sendmessage.getText().toString().substring(0, selection);
				// If the text before the cursor ends with "]" and has a "[", everything from the
				// last "[" is deleted. Otherwise one character is deleted. For example,
				// "hi[smile]" with the cursor at 9 deletes 2 to 9, leaving "hi". With the cursor
				// at 0, nothing happens.
				int start = text.endsWith("]") && text.lastIndexOf("[") >= 0 ? text.lastIndexOf("[") : selection - 1;
				et_sendmessage.getText().delete(start, selection);
			}
		} else if (!TextUtils.isEmpty(emoji.getCharacter())) {
			// Appended at the end of the text, not at the cursor. Emoji with empty text are
			// ignored.
			et_sendmessage.append(EmojiUtils.getEmoji(getContext(), emoji.getCharacter()));
		}
	}

	private void hideFacePanel() {
		facePanel.setVisibility(GONE);
		face_Img.setImageResource(R.drawable.live_face);
	}

	/**
	 * The method both shows and hides the keyboard, and works against et_sendmessage's window.
	 */
	public void showKeybord(boolean isShow) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow) {
			imm.showSoftInput(et_sendmessage, 0);
		} else {
			imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
		}
	}

	/** 软键盘弹出时收起表情面板 */
	public void onkeyBoardChange(boolean keyBoardIsShow) {
		// Only the shown state acts; the panel stays hidden when the keyboard closes.
		if (keyBoardIsShow) {
			hideFacePanel();
		}
	}

	/** 回到收起状态: 表情面板隐藏, 输入框失去焦点 */
	public void initBottom() {
		hideFacePanel();
		et_sendmessage.clearFocus();
	}

	public void onAskSomebody(String name) {
		// Adds "@name " to the end and moves the cursor after it. An empty or null name is
		// ignored.
		if (!TextUtils.isEmpty(name)) {
			et_sendmessage.setText(et_sendmessage.getText().toString() + "@" + name + " ");
			et_sendmessage.setSelection(et_sendmessage.getText().length());
		}
	}

	/** 显示图片缩略图; isImgPath 为 true 时记录图片路径供发送 */
	public void setLivePicture(Bitmap bitmap, String path, boolean isImgPath) {
		// A null bitmap changes nothing. With isImgPath false the thumbnail updates but the
		// earlier path is kept.
		if (bitmap != null) {
			select_Img.setVisibility(VISIBLE);
			select_Img.setImageBitmap(bitmap);
			if (isImgPath) {
				imgFilePath = path;
			}
		}
	}

	public String getLivePicture() {
		// An empty path is reported as null, so callers only need a null check.
		return TextUtils.isEmpty(imgFilePath) ? null : imgFilePath;
	}

	public String getEditeText() {
		return et_sendmessage.getText().toString();
	}

	public String getHqCodeNameValue() {
		return hqCodeNameValue;
	}

	public void setHqCodeNameValue(String hqCodeNameValue) {
		this.hqCodeNameValue = hqCodeNameValue;
	}

	public void cleanText() {
		et_sendmessage.setText("");
	}

	/**
	 * Resets text, picture path, market value and thumbnail together, for example after a message
	 * is sent.
	 */
	public void cleanCache() {
		cleanText();
		imgFilePath = "";
		hqCodeNameValue = "";
		select_Img.setImageBitmap(null);
		select_Img.setVisibility(GONE);
	}

	public void setSendMsgListener(ComplexVipEmojiLinear.SendMsgListener listener) {
		sendMsgListener = listener;
	}

	public void setOnShareListener(ComplexVipEmojiLinear.OnShareListener listener) {
		onShareListener = listener;
	}

	public void setOnSelectHqListener(ComplexVipEmojiLinear.OnSelectHqListener listener) {
		hqListener = listener;
	}
}
