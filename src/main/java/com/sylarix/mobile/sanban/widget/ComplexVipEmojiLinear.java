/*
 * A chat input bar for a live-message screen that switches between four bottom panels: the text
 * row, an emoji pager, a grid of media actions, and a voice recording panel. It also shows and
 * hides the soft keyboard as it switches. After inflation it wires itself up in a fixed order:
 * child lookups, then emoji pages, page dots, pager paging, and finally the media grid. Panel
 * state lives in view visibilities plus the one-shot flag isHideMId, which onkeyBoardChange reads
 * when the keyboard closes. The attached image, voice, video and hq values are kept as string
 * fields that the caller reads through getters; selectImgRel and cleanCache reset them.
 */
package com.sylarix.mobile.sanban.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.FaceAdapter;
import com.sylarix.mobile.sanban.adapter.LiveBottomMediaAdapter;
import com.sylarix.mobile.sanban.adapter.ViewPagerAdapter;
import com.sylarix.mobile.sanban.model.ChatEmoji;
import com.sylarix.mobile.sanban.model.LiveMsg;
import com.sylarix.mobile.sanban.utils.EmojiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons, the item listener for every emoji grid, and the
 * record listener of the embedded RecordVoiceLinear.
 */
public class ComplexVipEmojiLinear extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
        RecordVoiceLinear.RecordLinster {
    private OnCorpusSelectedListener mListener;
    private OnShareListener onShareListener;
    /**
     * Pager whose pages are pageViews, with a blank page at each end around the emoji grids.
     */
    private ViewPager vp_face;
    /**
     * Index 0 and the last index are blank views; index i from 1 to n holds the grid for emoji
     * group i-1.
     */
    private ArrayList<View> pageViews;
    /**
     * One dot per entry in pageViews, kept parallel to it; the dots for the two blank pages are
     * GONE.
     */
    private ArrayList<ImageView> pointViews;
    private LinearLayout layout_point;
    /**
     * Taken from EmojiUtils.emojiLists when inflation finishes, so that list must already be
     * filled by then or no emoji pages are built.
     */
    private List<List<ChatEmoji>> emojis;
    /**
     * Emoji panel container; several click cases test its visibility to decide whether to open or
     * close it.
     */
    private View facePanel;
    private EditText et_sendmessage;
    /**
     * Index into faceAdapters of the emoji grid on screen, always the pager position minus one.
     */
    private int current = 0;

    private LinearLayout Linear_input;
    private TextView btn_send;
    private RelativeLayout middle_Rel;
    private ImageView top_voice;
    private ImageView middle_voice_img;
    private ImageView middle_add_Img;
    private ImageView middle_select_Img;
    private ImageView middle_face_Img;
    private GridView mediaGridView;
    private LinearLayout addMediaRel;
    private RelativeLayout containerLinear;
    private RelativeLayout rightImgRel;
    private ImageView mediaDownImg;
    private LiveBottomMediaAdapter gridViewAdapter;
    private List<FaceAdapter> faceAdapters;
    private ChangeMaJiaListener changeMaJiaListener;
    /**
     * One-shot flag read by onkeyBoardChange when the keyboard hides. It is set false when the
     * keyboard is hidden on purpose to open a panel, so the middle row stays up, and it is reset
     * to true after each hide event.
     */
    private boolean isHideMId = true;
    private Context context;
    private TextView replyName;
    private ImageView replyClose;
    private RelativeLayout replyRel;
    private OnSelectHqListener hqListener;
    private TakePhotoListener photoListener;

    private LinearLayout voiceLinear;
    private RecordVoiceLinear mRecordLinear;
    private ImageView addHqImg;
    private ImageView recordKeyboardImg;
    private ImageView recordAddImg;
    private ImageView avantarImg;
    private ImageView videoPlayImg;
    private ImageView videoCloseImg;
    private RelativeLayout selectImgRel;

    /**
     * Attachment state; the getters that use TextUtils.isEmpty treat an empty string and null
     * alike as nothing attached.
     */
    private String imgFilePath;
    private String voiceFilePath;
    private String voiceLength;
    private String videoPath;
    private String videoLength;
    private String videoImgPath;
    private String hqCodeNameValue;
    private SendMsgListener sendMsgListener;

    public interface ChangeMaJiaListener {
        void showMaJiaPop();
    }

    /**
     * Each constructor only stores the context, which is later used to build pages and dots and to
     * reach the input method service.
     */
    public ComplexVipEmojiLinear(Context context) {
        super(context);
        this.context = context;
    }

    public ComplexVipEmojiLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public ComplexVipEmojiLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    /**
     * Children exist only once inflation is done, so every findViewById call and all setup runs
     * from here, not from the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emojis = EmojiUtils.emojiLists;
        onCreate();
    }

    /**
     * The order matters: Init_View fills the fields that the rest use, Init_Point counts dots from
     * the pageViews built by Init_viewPager, and initMediaData needs middle_voice_img from
     * Init_View.
     */
    private void onCreate() {
        Init_View();
        Init_viewPager();
        Init_Point();
        Init_Data();
        initMediaData();
    }

    private void Init_View() {
        vp_face = (ViewPager) findViewById(R.id.vp_contains);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        layout_point = (LinearLayout) findViewById(R.id.iv_image);

        findViewById(R.id.btn_add).setOnClickListener(this);

        facePanel = findViewById(R.id.ll_facechoose);

        middle_Rel = (RelativeLayout) findViewById(R.id.middle_Rel);

        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        middle_voice_img = (ImageView) findViewById(R.id.middle_voice);
        middle_voice_img.setOnClickListener(this);
        middle_voice_img.setEnabled(true);

        middle_face_Img = (ImageView) findViewById(R.id.face_Img);
        middle_face_Img.setOnClickListener(this);

        top_voice = (ImageView) findViewById(R.id.top_voice);
        top_voice.setOnClickListener(this);

        middle_add_Img = (ImageView) findViewById(R.id.add_media_img);
        middle_add_Img.setOnClickListener(this);

        addMediaRel = (LinearLayout) findViewById(R.id.addMediaRel);

        Linear_input = (LinearLayout) findViewById(R.id.Linear_input);
        mediaGridView = (GridView) findViewById(R.id.mediaGridView);
        addMediaRel = (LinearLayout) findViewById(R.id.addMediaRel);
        containerLinear = (RelativeLayout) findViewById(R.id.containerLinear);
        rightImgRel = (RelativeLayout) findViewById(R.id.rightImgRel);
        mediaDownImg = (ImageView) findViewById(R.id.mediaDownImg);
        mediaDownImg.setOnClickListener(this);

        voiceLinear = (LinearLayout) findViewById(R.id.voiceLinear);
        recordKeyboardImg = (ImageView) findViewById(R.id.recordKeyboardImg);
        recordAddImg = (ImageView) findViewById(R.id.recordAddImg);
        recordKeyboardImg.setOnClickListener(this);
        recordAddImg.setOnClickListener(this);

        mRecordLinear = (RecordVoiceLinear) findViewById(R.id.recordLinear);
        // Registers this widget so RecordVoiceLinear calls back startRecord and stopRecord.
        mRecordLinear.setLongRecordLinster(this);

        middle_select_Img = (ImageView) findViewById(R.id.select_Img);
        avantarImg = (ImageView) findViewById(R.id.avantar);
        avantarImg.setOnClickListener(this);

        videoPlayImg = (ImageView) findViewById(R.id.videoPlayImg);
        videoCloseImg = (ImageView) findViewById(R.id.videoCloseImg);
        selectImgRel = (RelativeLayout) findViewById(R.id.selectImgRel);
        selectImgRel.setOnClickListener(this);

        replyRel = (RelativeLayout) findViewById(R.id.replyRel);
        replyName = (TextView) findViewById(R.id.replyName);
        replyClose = (ImageView) findViewById(R.id.replyClose);
        replyClose.setOnClickListener(this);


        et_sendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // count 1 with after 0 means a single character is about to be removed.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Deleting a trailing space drops the text from the last '@' on
                try {
                    String str = String.valueOf(s);
                    if (count == 1 && after == 0) {
                        if (s != null) {
                            // The check requires the deleted character to be the final character
                            // of the text and a space.
                            if (start == s.length() - 1 && " ".equals(String.valueOf(s.charAt(start)))) {
                                // Example: for "hi @Tom " the last '@' is at index 3, so the text
                                // becomes "hi ".
                                int index = getLastIndexAT(String.valueOf(s));
                                if (-1 != index) {
                                    et_sendmessage.setText(str.substring(0, index));
                                    Editable etable = et_sendmessage.getText();
                                    int seq = et_sendmessage.getText().length();
                                    // setText resets the selection, so the cursor is put back at
                                    // the end of the shortened text.
                                    Selection.setSelection(etable, seq);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addHqImg = (ImageView) findViewById(R.id.add_hq_img);
        addHqImg.setOnClickListener(this);
    }

    /**
     * Returns the position of the last '@', or -1 when there is none.
     */
    private int getLastIndexAT(String str) {
        if (str.contains("@")) {
            return str.lastIndexOf("@");
        }
        return -1;
    }

    /**
     * Builds one seven-column GridView per emoji group, each using this widget as its item
     * listener. Blank pages go at both ends so that a swipe past the first or last group lands on
     * a blank page, which onPageSelected then bounces back from. Example: 3 groups give 5 pages,
     * and pages 0 and 4 are blank.
     */
    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        View nullView1 = new View(context);
        nullView1.setBackgroundColor(0x00000000);
        pageViews.add(nullView1);

        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
            view.setAdapter(adapter);
            // faceAdapters index i matches emoji group i and pager page i+1; onItemClick relies on
            // this through current.
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(0x00000000);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(0));
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        View nullView2 = new View(context);
        nullView2.setBackgroundColor(0x00000000);
        pageViews.add(nullView2);
    }

    /**
     * Creates one 18-pixel dot with 10-pixel side margins for each page. The blank-page dots are
     * hidden, and dot 1 starts focused to match the initial pager position of 1.
     */
    private void Init_Point() {
        pointViews = new ArrayList<>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.dot_normal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 18;
            layoutParams.height = 18;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.dot_focused);
            }
            pointViews.add(imageView);
        }
    }

    private void Init_Data() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        // Starts on the first emoji grid, not the leading blank page; current 0 is set to match
        // it.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: position 2 gives current 1, so taps are looked up in
                // faceAdapters.get(1). On a blank page current is briefly out of range until the
                // bounce below reselects a real page.
                current = position - 1;
                draw_Point(position);
                // When a blank page is reached, the pager moves one page back inward.
                // setCurrentItem triggers onPageSelected again, which corrects current and the
                // dots. Example with 3 groups: landing on page 4 moves to page 3 and focuses dot
                // 3.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(R.drawable.dot_focused);
                    } else {
                        vp_face.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.dot_focused);
                    }
                }
            }

        });
    }

    /**
     * Rebuilds the seven media entries in the fixed order that the switch in initMediaData relies
     * on. Each map holds a mediaTitle string id, a mediaImg drawable id, and a func flag where 1
     * means active. Passing true makes the short and long voice entries (positions 4 and 5) active
     * with normal icons and enables middle_voice_img. Passing false swaps those two entries to
     * disabled icons with func 0 and disables middle_voice_img.
     */
    public void setRecordEnabled(boolean isEnable) {
        List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>(7);
        Map<String, Integer> map1 = new HashMap<String, Integer>();
        map1.put("mediaTitle", R.string.live_img);
        map1.put("func", 1);
        map1.put("mediaImg", R.drawable.talk_func_photo);

        Map<String, Integer> map2 = new HashMap<String, Integer>();
        map2.put("mediaTitle", R.string.live_take_phone);
        map2.put("mediaImg", R.drawable.talk_func_photograph);
        map2.put("func", 1);

        Map<String, Integer> map3 = new HashMap<String, Integer>();
        map3.put("mediaTitle", R.string.live_take_movie);
        map3.put("mediaImg", R.drawable.talk_func_vidicon);
        map3.put("func", 1);

        Map<String, Integer> map4 = new HashMap<String, Integer>();
        map4.put("mediaTitle", R.string.live_local_movie);
        map4.put("mediaImg", R.drawable.talk_func_local_movice);
        map4.put("func", 1);

        Map<String, Integer> map5 = new HashMap<String, Integer>();
        Map<String, Integer> map6 = new HashMap<String, Integer>();
        if (isEnable) {
            map5.put("mediaImg", R.drawable.talk_func_short_record);
            map6.put("mediaImg", R.drawable.talk_func_longrecord);
            map5.put("func", 1);
            map6.put("func", 1);

        } else {
            map5.put("mediaImg", R.drawable.talk_func_short_record_disable);
            map6.put("mediaImg", R.drawable.talk_func_longrecord_disable);
            map5.put("func", 0);
            map6.put("func", 0);
        }
        map5.put("mediaTitle", R.string.live_short_voice);
        map6.put("mediaTitle", R.string.live_long_voice);

        Map<String, Integer> map7 = new HashMap<String, Integer>();
        map7.put("mediaTitle", R.string.live_share);
        map7.put("mediaImg", R.drawable.talk_func_share);
        map7.put("func", 1);
        list.add(map1);
        list.add(map2);
        list.add(map3);
        list.add(map4);
        list.add(map5);
        list.add(map6);
        list.add(map7);

        // Clearing before addAll replaces the entries instead of appending a second set of seven.
        gridViewAdapter.clear();
        gridViewAdapter.addAll(list);
        middle_voice_img.setEnabled(isEnable);
    }

    private void initMediaData() {
        // The adapter has to exist before setRecordEnabled runs, because that method fills it.
        gridViewAdapter = new LiveBottomMediaAdapter(context, R.layout.live_bottom_media_item);
        mediaGridView.setAdapter(gridViewAdapter);
        setRecordEnabled(true);
        mediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Positions follow the list order from setRecordEnabled. Entries 0 to 3 forward to
                // photoListener, and nothing happens if no listener is set.
                switch (position) {
                    case 0:
                        if (photoListener != null) {
                            photoListener.onSelectAlbum();
                        }
                        break;
                    case 1:
                        if (photoListener != null) {
                            photoListener.onTakePhoto();
                        }
                        break;
                    case 2:
                        if (photoListener != null) {
                            photoListener.onRecordVideo();
                        }
                        break;
                    case 3:
                        if (photoListener != null) {
                            photoListener.onSelectVideo();
                        }
                        break;
                    case 4:
                        // A func of 0 means setRecordEnabled turned voice off, so taps on this
                        // entry are ignored.
                        if ((int) gridViewAdapter.getItem(position).get("func") == 1) {
                            showRecordView();
                            mRecordLinear.setShorRecordView();
                        }
                        break;
                    case 5:
                        if ((int) gridViewAdapter.getItem(position).get("func") == 1) {
                            showRecordView();
                            mRecordLinear.setLongRecordView();
                        }
                        break;
                    case 6:
                        if (onShareListener != null) {
                            onShareListener.onShare();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Starts at 1, so dot 0 is never repainted. Example: index 2 focuses dot 2 and resets every
     * other dot from 1 upward to normal.
     */
    public void draw_Point(int index) {
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.dot_focused);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_sendmessage:
                middle_Rel.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_add:
                // Hides the right-side icons before showing the media grid; showMediaView does
                // nothing during a long recording.
                rightImgRel.setVisibility(View.GONE);
                showMediaView();

                break;
            case R.id.keyBoard_tn:
                if (facePanel.getVisibility() == View.VISIBLE) {
                    facePanel.setVisibility(View.GONE);
                    middle_Rel.setVisibility(View.VISIBLE);
                    showKeybord(true);
                    et_sendmessage.requestFocus();
                } else {
                    facePanel.setVisibility(View.VISIBLE);
                    middle_Rel.setVisibility(View.VISIBLE);
                    showKeybord(false);
                }
                break;
            case R.id.add_hq_img:
                if (hqListener != null) {
                    hqListener.onSelectHq();
                }
                break;
            case R.id.selectImgRel:
                // Detaches whatever image or video is selected, clears the hq value, and makes the
                // voice entries active again.
                imgFilePath = "";
                middle_select_Img.setImageBitmap(null);
                setVideoLength("");
                setVideoPath("");
                setVideoImgPath("");
                setHqCodeNameValue("");
                setRecordEnabled(true);
                videoCloseImg.setVisibility(View.GONE);
                videoPlayImg.setVisibility(View.GONE);
                break;
            case R.id.btn_send:

                if (sendMsgListener != null) {
                    sendMsgListener.sendLiveMsg();
                }
                break;
            case R.id.replyClose:
                replyRel.setVisibility(View.GONE);
                break;
            case R.id.avantar:
                changeMaJiaListener.showMaJiaPop();
                break;
            case R.id.top_voice:
                showRecordView();
                break;
            case R.id.middle_voice:
                showRecordView();
                break;
            case R.id.face_Img:
                // The icon shows what the next tap will do: the face icon while the keyboard is in
                // use, the keyboard icon while the emoji panel is open.
                if (facePanel.getVisibility() == View.VISIBLE) {
                    facePanel.setVisibility(View.GONE);
                    middle_face_Img.setImageResource(R.drawable.live_face);
                    et_sendmessage.requestFocus();
                    showKeybord(true);
                } else {
                    // The media grid and the emoji panel share one space, so the grid is closed
                    // before emojis are shown.
                    if (addMediaRel.isShown()) {
                        addMediaRel.setVisibility(View.GONE);
                    }
                    containerLinear.setVisibility(View.VISIBLE);
                    facePanel.setVisibility(View.VISIBLE);
                    middle_face_Img.setImageResource(R.drawable.live_keyboard);
                    // Setting the flag before hiding the keyboard keeps the middle row visible
                    // when onkeyBoardChange receives the hide event.
                    isHideMId = false;
                    showKeybord(false);
                }
                break;
            case R.id.add_media_img:
                middle_face_Img.setImageResource(R.drawable.live_face);
                // Acts only when the grid is not already shown, so a second tap leaves it open.
                if (!addMediaRel.isShown()) {
                    if (facePanel.isShown()) {
                        facePanel.setVisibility(View.GONE);
                    }
                    isHideMId = false;
                    showKeybord(false);
                    addMediaRel.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.mediaDownImg:
                initBottom();
                break;
            // Leaves the voice panel for the text row: it resets to the collapsed layout, then
            // reopens the middle row with the keyboard.
            case R.id.recordKeyboardImg:
                initBottom();
                middle_Rel.setVisibility(View.VISIBLE);
                showKeybord(true);
                middle_face_Img.setImageResource(R.drawable.live_face);
                facePanel.setVisibility(View.GONE);
                addMediaRel.setVisibility(View.GONE);
                break;
            case R.id.recordAddImg:
                middle_face_Img.setImageResource(R.drawable.live_face);
                showMediaView();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the text row and every panel with the voice panel and closes the keyboard; there is
     * no long-recording check here.
     */
    private void showRecordView() {
        Linear_input.setVisibility(View.GONE);
        containerLinear.setVisibility(View.GONE);
        voiceLinear.setVisibility(View.VISIBLE);
        middle_Rel.setVisibility(View.GONE);
        showKeybord(false);

    }

    /**
     * Does nothing while a long recording is in progress, so the voice panel cannot be left
     * mid-recording.
     */
    private void showMediaView() {
        if (!mRecordLinear.isLongRecording()) {
            Linear_input.setVisibility(View.VISIBLE);
            middle_Rel.setVisibility(View.VISIBLE);
            containerLinear.setVisibility(View.VISIBLE);
            facePanel.setVisibility(View.GONE);
            addMediaRel.setVisibility(View.VISIBLE);
            voiceLinear.setVisibility(View.GONE);
        }
    }

    /**
     * true focuses et_sendmessage and asks for the keyboard to be shown for it. false hides the
     * keyboard through the window token of et_sendmessage.
     */
    public void showKeybord(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            et_sendmessage.requestFocus();
            imm.showSoftInput(et_sendmessage, 0);
        } else {
            imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
        }
    }

    /**
     * Looks the tapped item up in the adapter of the page on screen, using the index held in
     * current.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
        if (emoji.getId() == R.drawable.face_del_icon) {
            int selection = et_sendmessage.getSelectionStart();
            String text = et_sendmessage.getText().toString();
            if (selection > 0) {
                // This substring runs from just before the cursor to the end of the text, so it
                // equals "]" only when the cursor is at the end and the text ends with ']'.
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2) && text.contains("[")) {
                    // Example: "hi[smile]" with the cursor at 9 removes the range 2 to 9, leaving
                    // "hi". The '[' is the last one in the whole text.
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    et_sendmessage.getText().delete(start, end);
                    return;
                }
                // In every other case one character before the cursor is removed; with the cursor
                // at 0 nothing is deleted.
                et_sendmessage.getText().delete(selection - 1, selection);

            }

        }
        // Emojis with a character are reported to mListener if one is set, then appended at the
        // end of the text as the spannable built by EmojiUtils.getEmoji.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            if (mListener != null)
                mListener.onCorpusSelected(emoji);
            CharSequence s = EmojiUtils.getEmoji(context, emoji.getCharacter());
            et_sendmessage.append(s);
        }
    }

    public void setOnSelectHqListener(OnSelectHqListener listener) {
        this.hqListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    public void setSendMsgListener(SendMsgListener listener) {
        this.sendMsgListener = listener;
    }

    public void setMaJiaListener(ChangeMaJiaListener changeMaJiaListener) {
        this.changeMaJiaListener = changeMaJiaListener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.photoListener = listener;
    }

    public interface OnCorpusSelectedListener {
        void onCorpusSelected(ChatEmoji emoji);

        void onCorpusDeleted();
    }

    public interface OnShareListener {
        void onShare();
    }

    /**
     * Takes the new soft keyboard state from the caller. A shown keyboard closes both panels,
     * shows the middle row, and requests layout so the fields are measured again.
     */
    public void onkeyBoardChange(boolean KeyBoardIsShow) {
        if (KeyBoardIsShow) {
            if (facePanel.isShown()) {
                facePanel.setVisibility(View.GONE);
            }
            if (addMediaRel.isShown()) {
                addMediaRel.setVisibility(View.GONE);
            }
            middle_Rel.setVisibility(View.VISIBLE);
            rightImgRel.setVisibility(View.GONE);
            et_sendmessage.requestLayout();
            containerLinear.requestLayout();
        } else {
            // A hide event collapses to the right-side icons unless a panel was opened on purpose.
            // The flag is then reset, so it affects only this one event.
            if (isHideMId) {
                middle_Rel.setVisibility(View.GONE);
                rightImgRel.setVisibility(View.VISIBLE);
            } else {
                middle_Rel.setVisibility(View.VISIBLE);
                rightImgRel.setVisibility(View.GONE);
            }
            isHideMId = true;
        }
    }

    /**
     * Returns to the collapsed layout: text row visible, middle row and all panels hidden, focus
     * cleared. It is skipped during a long recording.
     */
    public void initBottom() {
        if (!mRecordLinear.isLongRecording()) {
            et_sendmessage.clearFocus();
            Linear_input.setVisibility(View.VISIBLE);
            facePanel.setVisibility(View.GONE);
            middle_Rel.setVisibility(View.GONE);
            rightImgRel.setVisibility(View.VISIBLE);
            addMediaRel.setVisibility(View.GONE);
            voiceLinear.setVisibility(View.GONE);
            middle_face_Img.setImageResource(R.drawable.live_face);
        }

    }

    public boolean isLongRecording() {
        return mRecordLinear.isLongRecording();
    }

    /**
     * A null bitmap is ignored entirely. With isImgPath false only the thumbnail is shown and no
     * path is stored.
     */
    public void setLivePicture(Bitmap bitmap, String path, boolean isImgPath) {
        if (bitmap != null) {
            middle_select_Img.setVisibility(View.VISIBLE);
            middle_select_Img.setImageBitmap(bitmap);
            if (isImgPath) {
                imgFilePath = path;
                videoPlayImg.setVisibility(View.GONE);
                videoCloseImg.setVisibility(View.VISIBLE);
                // videoPath is checked before it is cleared below, so voice is re-enabled only
                // when an image replaces a video.
                if (!TextUtils.isEmpty(videoPath)) {
                    setRecordEnabled(true);
                }
                setVideoImgPath("");
                setVideoLength("");
                setVideoPath("");
            }
        }
    }

    /**
     * Returns null instead of an empty string when no image is attached.
     */
    public String getLivePicture() {
        if (!TextUtils.isEmpty(imgFilePath)) {
            return imgFilePath;
        }
        return null;
    }

    public void setJiaBinAvantar(Bitmap bitmap) {
        avantarImg.setImageBitmap(bitmap);
    }

    public String getEditeText() {
        return et_sendmessage.getEditableText().toString();
    }

    /**
     * Resets the text, the image, voice, video and hq values, the thumbnail and both video icons,
     * and makes the voice entries active again.
     */
    public void cleanCache() {
        et_sendmessage.setText("");
        imgFilePath = "";
        middle_select_Img.setBackgroundResource(0);
        middle_select_Img.setImageBitmap(null);
        voiceFilePath = "";
        voiceLength = "";
        setVideoLength("");
        setVideoPath("");
        setVideoImgPath("");
        setHqCodeNameValue("");
        setRecordEnabled(true);
        videoCloseImg.setVisibility(View.GONE);
        videoPlayImg.setVisibility(View.GONE);
    }

    public void cleanText() {
        et_sendmessage.setText("");
    }

    public String getVoicePath() {
        if (!TextUtils.isEmpty(voiceFilePath)) {
            return voiceFilePath;
        }
        return null;
    }

    /**
     * Empty or null paths are ignored, so this cannot clear the voice path; cleanCache clears the
     * field directly.
     */
    public void setVoicePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            this.voiceFilePath = path;
        }
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String length) {
        this.voiceLength = length;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * A non-empty path drops imgFilePath, so an image and a video are never both held. An empty
     * path hides only the play icon and leaves the close icon as it was.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        if (!TextUtils.isEmpty(videoPath)) {
            imgFilePath = "";
            videoPlayImg.setVisibility(View.VISIBLE);
            videoCloseImg.setVisibility(View.VISIBLE);
        } else {
            videoPlayImg.setVisibility(View.GONE);
        }
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getVideoImgPath() {
        return videoImgPath;
    }

    public void setVideoImgPath(String videoImgPath) {
        this.videoImgPath = videoImgPath;
    }

    /**
     * Disables every control that would leave the voice panel while recording runs; stopRecord
     * enables them again.
     */
    @Override
    public void startRecord() {
        mediaDownImg.setEnabled(false);
        recordKeyboardImg.setEnabled(false);
        recordAddImg.setEnabled(false);
    }

    @Override
    public void stopRecord() {
        mediaDownImg.setEnabled(true);
        recordKeyboardImg.setEnabled(true);
        recordAddImg.setEnabled(true);
    }

    /**
     * Universal Image Loader loads the avatar into avantarImg asynchronously; an empty path leaves
     * the current avatar in place.
     */
    public void showUserAvantar(String headPath) {
        if (!TextUtils.isEmpty(headPath)) {
            ImageLoader.getInstance().displayImage(headPath, avantarImg);
        }
    }

    /**
     * Example: text "hello" and name "Tom" give "hello@Tom " with the cursor at the end. The
     * trailing space is what lets the text watcher later delete the whole mention with one
     * backspace.
     */
    public void onAskSomebody(String name) {
        if (!TextUtils.isEmpty(name)) {
            String msg = et_sendmessage.getEditableText().toString();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(msg).append("@").append(name).append(" ");
            et_sendmessage.setText(stringBuffer.toString());
            et_sendmessage.setSelection(et_sendmessage.getText().length());
        }
    }

    public void onstop() {
        mRecordLinear.onStop();
    }

    /**
     * The reply header counts as active only while it is actually on screen.
     */
    public boolean isReplyState() {
        return replyRel.isShown();
    }

    public void closeReply() {
        replyRel.setVisibility(View.GONE);
    }

    /**
     * msg must not be null. An empty user name does nothing; otherwise the header shows the name
     * followed by a full-width colon, and the keyboard and middle row open.
     */
    public void onReplySomebody(LiveMsg msg) {
        if (!TextUtils.isEmpty(msg.getUserName())) {
            et_sendmessage.requestFocus();
            showKeybord(true);
            replyRel.setVisibility(View.VISIBLE);
            replyName.setText(msg.getUserName() + "：");
            middle_Rel.setVisibility(View.VISIBLE);
            rightImgRel.setVisibility(View.GONE);
            et_sendmessage.requestLayout();
        }
    }

    public void setAvantarVisible(boolean isVisible) {
        if (isVisible) {
            avantarImg.setVisibility(View.VISIBLE);
        } else {
            avantarImg.setVisibility(View.GONE);
        }
    }

    public String getHqCodeNameValue() {
        return hqCodeNameValue;
    }

    public void setHqCodeNameValue(String hqCodeNameValue) {
        this.hqCodeNameValue = hqCodeNameValue;
    }

    /**
     * Fired by the add_hq_img button.
     */
    public interface OnSelectHqListener {
        void onSelectHq();
    }

    /**
     * Fired by btn_send. No data is passed; the text and attachments are exposed through getters
     * such as getEditeText, getLivePicture, getVoicePath and getVideoPath.
     */
    public interface SendMsgListener {
        void sendLiveMsg();
    }

    /**
     * Media grid positions 0 to 3 call onSelectAlbum, onTakePhoto, onRecordVideo and onSelectVideo
     * respectively.
     */
    public interface TakePhotoListener {
        void onTakePhoto();

        void onRecordVideo();

        void onSelectVideo();

        void onSelectAlbum();
    }

}
