/*
 * Renders a live message list in a ListView and handles in-row playback of voice and video. Each
 * row is built from a layout chosen by the message type, then filled in order: background, user
 * header, text, then image, voice or video, then the first comment. The adapter holds the voice
 * row and the video row now playing. Click handlers stop the other kind before starting a new one,
 * and onScroll, onPause and onStop stop playback when rows leave view or the screen goes away. IDs
 * of played voices are loaded per zbid in the constructor and written back in onStop. When an
 * unread voice finishes, the next unread voice is chosen and starts the next time its row is
 * bound.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXTypeBaseAdapter;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.ImageDetailActivity;
import com.sylarix.mobile.sanban.model.LiveMsg;
import com.sylarix.mobile.sanban.utils.EmojiUtils;
import com.sylarix.mobile.sanban.utils.FileCacheUtils;
import com.sylarix.mobile.sanban.utils.SPUtils;
import com.sylarix.mobile.sanban.utils.SoundPlayer;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.velvodor.fenster.controller.SmallPlayerController;
import com.velvodor.fenster.play.FullscreenVideoPlayerActivity;
import com.velvodor.fenster.view.FensterVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 直播消息列表Adapter
 */
public class LiveMsgAdapter extends GXTypeBaseAdapter<LiveMsg> {
    private static final String TAG = LiveMsgAdapter.class.getSimpleName();

    /**
     * Preferences name under which the played voice ID list is stored, keyed by zbid.
     */
    private static final String VOICE_SP_NAME = "live_msg_voice_play_history";
    /**
     * Subdirectory name passed to FileCacheUtils for cached voice files.
     */
    private static final String cacheDir = "voice";

    private final String navid, zbid;
    /**
     * Computed once in calcContentWidth; image and video boxes use this width with a 16:9 height.
     */
    private final int contentWidth;//内容及图片区域最大宽度
    private final int minVoiceWidth;//语音区域最小宽度
    private final int maxVoiceWidth;//语音区域最大宽度
    private OnAskSomebodyListener mAskSomebodyListener;
    private OnReplySomebodyListener mReplySomebodyListener;
    private OnPlayVideoListener mPlayVideoListener;
    private final int colorUserName, colorVipUserName;
    private final DisplayImageOptions avatarOptions, imageOptions;
    private ListView listView;
    /**
     * Row layout of the voice now playing; its tag holds that LiveMsg, set in the player's
     * onStart. Null when nothing plays.
     */
    private View currentVoiceLayout;
    /**
     * Row layout of the video now playing; its tag holds the Integer adapter position set in
     * bindItemVideo, which onScroll reads.
     */
    private View currentVideoLayout;
    /**
     * Loaded from preferences in the constructor, extended by saveVoicePlayed, and persisted only
     * in onStop.
     */
    private List<String> playedVoices;//已播放的语音的ID
    /**
     * Set when an unread voice finishes; bindItemVoice starts it when that item's row is next
     * bound, then clears it.
     */
    private LiveMsg nextAuto;//即将自动播放的语音
    private final SimpleDateFormat secondFormat;// 格式化为mm:ss的秒数
    private final Pattern pattern;//@相关正则
    private PopupWindow mPopupWindow;
    /**
     * Only when navid equals this value do rows get the reply popup, the two background styles and
     * the plain-versus-VIP name colour.
     */
    private static final String NAV_PL="2";//评论模式的navid
    public interface OnAskSomebodyListener {
        void onAskSomebody(String userName);
    }
    public interface OnReplySomebodyListener{void onReplySomebody(LiveMsg liveMsg);}
    public interface OnPlayVideoListener {
        void onPlayVideo(LiveMsg msg);
    }
    /**
     * Flags set by the owner; isTop and isBottom ignore them while the list is empty.
     */
    private boolean isTop = false, isBottom = false;
    /**
     * Last visible position from onScroll; stays 0 until the first call, and findNextAutoVoice
     * then scans to the end of the list.
     */
    private int lastVisiblePos = 0;

    public LiveMsgAdapter(ListView listView, String zbid, String navid) {
        super(listView.getContext());
        Resources res = mContext.getResources();
        this.listView = listView;
        this.zbid = zbid;
        this.navid=navid;
        // Voice bar widths derive from contentWidth. For example, with min 270 px and content 900
        // px, max is min(540, 600) = 540 px.
        contentWidth = calcContentWidth(mContext);
        minVoiceWidth = (int) UIUtils.dp2px(90);
        maxVoiceWidth = Math.min(minVoiceWidth * 2, contentWidth * 2 / 3);
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // A "mm:ss" format with GMT zone turns a seconds count into a duration label. Without GMT,
        // a zone offset such as +5:30 would turn 75 s into 31:15 instead of 01:15.
        secondFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        secondFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Matches "@" followed by one or more CJK ideographs, word characters or hyphens. These
        // mentions are coloured in message and comment text.
        pattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");
        colorUserName = res.getColor(R.color.live_msg_item_user_name);
        colorVipUserName = res.getColor(R.color.live_msg_item_vip_user_name);
        playedVoices = SPUtils.getStringList(mContext, VOICE_SP_NAME, zbid);
    }

    /**
     * 内容及图片区域最大宽度
     */
    private int calcContentWidth(Context context) {
        // Subtracts the padding on both sides, the avatar width, the avatar margin, and the detail
        // padding on both sides from the screen width.
        Resources res = context.getResources();
        // 屏幕宽度-两边的留白
        int width = UIUtils.getScreenWidth();
        width -= res.getDimensionPixelSize(R.dimen.live_msg_item_padding_left_right) * 2;
        // 屏幕宽度-用户头像
        width -= res.getDimensionPixelSize(R.dimen.live_msg_item_user_avatar_width);
        width -= res.getDimensionPixelSize(R.dimen.live_msg_item_user_margin_right);
        // 屏幕宽度-内容两边的留白
        width -= res.getDimensionPixelSize(R.dimen.live_msg_item_detail_padding) * 2;
        return width;
    }

    public void setOnPlayVideoListener(OnPlayVideoListener mPlayVideoListener) {
        this.mPlayVideoListener = mPlayVideoListener;
    }

    /**
     * 设置"@"监听
     */
    public void setAskSomebodyListener(OnAskSomebodyListener listener) {
        this.mAskSomebodyListener = listener;
    }

    /**
     * 设置回复某人监听
     */
    public void setReplySomebodyListener(OnReplySomebodyListener listener){this.mReplySomebodyListener=listener;}

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to fall in 0 to 3. The four layouts
        // in getItemResource are recycled separately by type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        LiveMsg liveNews = getItem(position);
        // A null item falls back to the text type, so its row still gets a layout.
        return liveNews != null ? liveNews.getType() : LiveMsg.TYPE_TEXT;
    }

    @Override
    public int getItemResource(int viewType) {
        // Any type other than image, voice or video gets the text layout.
        switch (viewType) {
            case LiveMsg.TYPE_IMAGE://图文
                return R.layout.live_msg_item_image;
            case LiveMsg.TYPE_VOICE://语音
                return R.layout.live_msg_item_voice;
            case LiveMsg.TYPE_VIDEO://视频
                return R.layout.live_msg_item_video;
            default://默认或非法类型按纯文本处理
                return R.layout.live_msg_item_text;
        }
    }

    @Override
    public void bindItemView(final int viewType, final View itemView, final int position, final LiveMsg item) {
        // The holder is created once per inflated view and kept in its tag. Recycled views reuse
        // the cached child lookups.
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        }
        bindItemBackground(holder, itemView, item);
        bindItemUser(holder, position, item);
        bindItemText(holder, position, item);
        // Invalid messages still get background, header and hidden text, but skip media and
        // comment binding. Recycled media views then keep whatever they last showed.
        if (item.isValidMsg()) {//只有在有效数据时才进行其他数据绑定
            L.d(TAG, "bindItem:" + position + " msg id:" + item.getCid());
            if (LiveMsg.TYPE_IMAGE == viewType) {
                bindItemImage(holder, position, item);
            } else if (LiveMsg.TYPE_VOICE == viewType) {
                bindItemVoice(holder, position, item);
            } else if (LiveMsg.TYPE_VIDEO == viewType) {
                bindItemVideo(holder, position, item);
            }
            bindItemComment(holder, position, item);
        }
    }

    /**
     * 绑定条目背景及回复点击事件
     * @param holder ViewHolder实体类 承载View的容器子类
     * @param itemView 条目视图
     * @param item 条目数据
     */
    private void bindItemBackground(ViewHolder holder, final View itemView, final LiveMsg item) {
        //仅评论模式下处理
        if(NAV_PL.equals(navid)){
            // In comment mode, rows that already have a comment get one background and no click.
            // Unanswered rows get the other background and, if a reply listener is set, open the
            // reply popup on click.
            View container=holder.getView(R.id.live_msg_item_container);
            //获取容器的四周padding边距用于在设置背景时进行设置
            int pl=container.getPaddingLeft();
            int pt=container.getPaddingTop();
            int pr=container.getPaddingRight();
            int pb=container.getPaddingBottom();
            if(item.hasComment()){//有评论
                container.setBackgroundResource(R.drawable.live_msg_item_bg);
                //已有评论时不可点击回复
                container.setOnClickListener(null);
            }else {
                container.setBackgroundResource(R.drawable.live_msg_item_bg_2);
                if(null!=mReplySomebodyListener){
                    //设置点击事件用户回复
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No logged-in user means the tap does nothing. A tap on one's own
                            // message also does nothing, so users cannot reply to themselves.
                            if(null!= UserAuthUtils.user){//存在用户登陆信息
                                //判断评论发布者是否为当前登陆的用户本身
                                if(item.getUserId().equals(UserAuthUtils.user.getId())){//评论发布者是用户本身
                                    //不做任何操作
                                }else {
                                    //显示回复窗口
                                    onItemClickReply(itemView,item);
                                }
                            }
                        }
                    });
                }
            }
            container.setPadding(pl,pt,pr,pb);
        }
    }

    /**
     * 用户评论点击事件，显示回复弹窗
     */
    private void onItemClickReply(View v, final LiveMsg liveMsg) {
        // The popup is inflated once and reused. Being focusable and outside-touchable with a
        // non-null background lets a tap outside dismiss it.
        if(mPopupWindow == null){
            mPopupWindow=new PopupWindow(LayoutInflater.from(mContext).inflate(R.layout.live_msg_pop_up,null),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            //使点击窗口之外的地方可以消失
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        }
        View popupWindowView=mPopupWindow.getContentView();
        // The click listener is set again on every call so that it captures this call's liveMsg
        // rather than the message from the first popup.
        popupWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if(null!=mReplySomebodyListener){
                    mReplySomebodyListener.onReplySomebody(liveMsg);
                }
            }
        });
        TextView tvName=(TextView)popupWindowView.findViewById(R.id.live_msg_item_content_popup_username);
        tvName.setText("回复"+liveMsg.getUserName());
        // 获取条目item在屏幕上的位置
        final int[] location = new int[2];
        // The row's screen position is used as the x and y offsets from a top, horizontally
        // centred gravity.
        v.getLocationOnScreen(location);
        // 显示弹出窗口
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL,location[0],location[1]);
    }

    /**
     * 绑定用户部分UI
     */
    private void bindItemUser(ViewHolder holder, int position, final LiveMsg item) {
        // 用户头像及点击
        ImageView userAvatarIv = (ImageView) holder.getView(R.id.live_msg_item_user_avatar_iv);
        if (item.isValidMsg()) {
            // A tap on the avatar of a valid message passes that user's name to the "@" listener.
            // Invalid rows clear the listener so a recycled view does not keep an old target.
            userAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAskSomebodyListener != null) {
                        mAskSomebodyListener.onAskSomebody(item.getUserName());
                    }
                }
            });
        } else {
            userAvatarIv.setOnClickListener(null);
        }
        ImageLoader.getInstance().displayImage(item.getAvatarUrl(), userAvatarIv, avatarOptions);
        // 用户名、单位、职务
        TextView userNameTv = (TextView) holder.getView(R.id.live_msg_item_user_name_tv);
        // Name, two spaces, then company and job run together. String.valueOf turns a null name
        // into the text "null".
        userNameTv.setText(new StringBuilder(String.valueOf(item.getUserName()))
                .append("  ")
                .append(item.getCompany())
                .append(item.getJob())
                .toString());
        //评论模式下根据是否有评论设置用户名颜色
        if(NAV_PL.equals(navid)){
            // In comment mode, answered messages get the VIP colour and unanswered ones the plain
            // colour. Outside comment mode, every name uses the VIP colour.
            if(item.hasComment()){
                userNameTv.setTextColor(colorVipUserName);
            }else {
                userNameTv.setTextColor(colorUserName);
            }
        }else {
            userNameTv.setTextColor(colorVipUserName);
        }

        // 发送时间
        TextView sendTimeTv = (TextView) holder.getView(R.id.live_msg_item_send_time_tv);
        sendTimeTv.setText(item.getTime());
    }

    /**
     * 绑定文本部分UI
     */
    private void bindItemText(ViewHolder holder, int position, LiveMsg item) {
        TextView textTv = (TextView) holder.getView(R.id.live_msg_item_content_text);
        // The text view is hidden first so a recycled row does not show old text. It becomes
        // visible only for a valid message with non-empty text.
        textTv.setVisibility(View.GONE);
        if (item.isValidMsg()) {
            CharSequence contentText = item.getContent().getText();
            // 解析@内容添加颜色
            if (!TextUtils.isEmpty(contentText)) {
                // Mentions are coloured first, then emoji are replaced with images sized to the
                // text line height. SPANNABLE keeps the spans editable.
                contentText = StringUtils.matchString(contentText, pattern, colorVipUserName);
                // 解析emoji
                contentText = EmojiUtils.matchEmoji(mContext, contentText, textTv.getLineHeight());
                textTv.setVisibility(View.VISIBLE);
                textTv.setText(contentText, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * 绑定图片部分UI
     */
    private void bindItemImage(ViewHolder holder, int position, LiveMsg item) {
        ImageView contentIv = (ImageView) holder.getView(R.id.live_msg_item_content_image);
        // The image box is contentWidth wide with 16:9 height, e.g. 900 px wide gives 506 px high.
        // The size is set even when the image view is hidden.
        contentIv.getLayoutParams().width = contentWidth;
        contentIv.getLayoutParams().height = contentWidth * 9 / 16;
        if (item.getContent().hasImage()) {
            contentIv.setVisibility(View.VISIBLE);
            // Only the first image URL is shown and passed to the detail screen with the message
            // text under "imageInfo".
            final String imageUrl = item.getContent().getImage().get(0);
            contentIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("imageInfo", item.getContent().getText());
                    Intent intent = new Intent(mContext, ImageDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            ImageLoader.getInstance().displayImage(imageUrl, contentIv, imageOptions);
        } else {
            contentIv.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定语音部分UI
     */
    private void bindItemVoice(final ViewHolder holder, final int position, final LiveMsg item) {
        // Voice rows also run the image binding, so the voice layout must contain the content
        // image view.
        bindItemImage(holder, position, item);
        LiveMsg.AudioMsg audioMsg = item.getContent().getAudio();
        // 秒
        TextView voiceTv=(TextView) holder.getView(R.id.live_msg_item_content_voice_tv);
        // The seconds string is shown as mm:ss, e.g. "75" becomes "01:15". Unparseable values are
        // shown unchanged.
        voiceTv.setText(secondFormat(audioMsg.getSecs()));
        //进度条
        ProgressBar progress=(ProgressBar) holder.getView(R.id.live_msg_item_content_voice_progress);
        progress.setVisibility(View.GONE);
        // 音图标
        final ImageView voiceIv = (ImageView) holder.getView(R.id.live_msg_item_content_voice_iv);
        voiceIv.setVisibility(View.VISIBLE);
        // Restores the running animation when this row's item is the one now playing. Otherwise
        // the static icon replaces any animation left on a recycled view.
        if(currentVoiceLayout!=null && item.equals(currentVoiceLayout.getTag())){//正在播放的语音
            voiceIv.setImageResource(R.drawable.live_msg_voice_anim);
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceIv.getDrawable();
            voiceAnimation.start();
        }else {
            voiceIv.setImageResource(R.drawable.live_msg_voice);
        }
        // 未读标识点
        View tagView = holder.getView(R.id.live_msg_item_content_voice_tag);
        // The unread dot shows until the message ID is in playedVoices.
        tagView.setVisibility(isVoicePlayed(item) ? View.INVISIBLE : View.VISIBLE);
        // 内容区域
        final View voiceLayout = holder.getView(R.id.live_msg_item_content_voice);
        voiceLayout.getLayoutParams().width = calcVoiceWidth(audioMsg.getSecs());
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video playing in another row is stopped first. A tap on the voice now playing
                // stops it and returns, so a second tap toggles playback off.
                if (currentVideoLayout != null) {//正在播放别的类型
                    stopVideo(currentVideoLayout);
                }
                if (currentVoiceLayout != null) {//点击当前内容或点击别的正在播放的内容
                    if(item.equals(currentVoiceLayout.getTag())){
                        stopVoice(currentVoiceLayout);
                        return;
                    }else{//正在播放别的语音
                        stopVoice(currentVoiceLayout);
                    }
                }
                playVoice(v, position, item);
            }
        });
        //如果即将自动播放
        if (item.equals(nextAuto)) {
            playVoice(voiceLayout, position, item);
            nextAuto = null;
        }
    }

    /**
     * 绑定视频部分UI
     */
    private void bindItemVideo(ViewHolder holder, final int position, final LiveMsg item) {
        final LiveMsg.VideoMsg videoMsg = item.getContent().getVideo();
        // 视频容器
        final View videoLayout = holder.getView(R.id.live_msg_item_content_video);
        // The position tag lets onScroll work out whether the playing video has scrolled away.
        videoLayout.getLayoutParams().width = contentWidth;
        videoLayout.getLayoutParams().height = contentWidth * 9 / 16;
        videoLayout.setTag(position);
        // 视频截图
        ImageView thumbIv = (ImageView) holder.getView(R.id.live_msg_item_content_video_thumb_image);
        thumbIv.setVisibility(View.VISIBLE);
        // Only network URLs are loaded. Otherwise any pending load on this recycled view is
        // cancelled so it cannot later overwrite the placeholder.
        if (URLUtil.isNetworkUrl(videoMsg.getImage())) {
            ImageLoader.getInstance().displayImage(videoMsg.getImage(), thumbIv, imageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(thumbIv);
            thumbIv.setImageResource(R.drawable.news_item_img);
        }
        // 视频图标
        ImageView playIv = (ImageView) holder.getView(R.id.live_msg_item_content_video_thumb_play);
        playIv.setVisibility(View.VISIBLE);
        final FensterVideoView videoView = (FensterVideoView) holder.getView(R.id.live_msg_item_content_video_texture);
        // 视频控制栏
        final SmallPlayerController controller = (SmallPlayerController) holder.getView(R.id.live_msg_item_content_video_controller);
        controller.setOnFullScreenListener(new SmallPlayerController.OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                // Full screen uses currentVideoLayout, the row now playing, not necessarily the
                // row this controller was bound for.
                playFullScreen(currentVideoLayout);
            }
        });
        videoView.setMediaController(controller);
        videoView.setOnPlayStateListener(controller);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing playback resets the row to its thumbnail and clears
                // currentVideoLayout.
                stopVideo(currentVideoLayout);
            }
        });
        // 视频容器Click事件
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a video stops any voice. A tap on the row already playing only shows
                // the controller instead of restarting.
                if (currentVoiceLayout != null) {
                    stopVoice(currentVoiceLayout);
                }
                if (currentVideoLayout != null) {
                    if (currentVideoLayout == v) {
                        videoView.showMediaController();
                        return;
                    }
                    stopVideo(currentVideoLayout);
                }
                playVideo(v, position, item);
                if (mPlayVideoListener != null) {
                    mPlayVideoListener.onPlayVideo(item);
                }
            }
        });
    }

    /**
     * 绑定评论部分UI
     */
    private void bindItemComment(ViewHolder holder, int position, LiveMsg item) {
        View commentLayout = holder.getView(R.id.live_msg_item_comment);
        // Only the first comment is shown, with name, company, time and text formatted the same
        // way as the main message.
        if (!item.hasComment()) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            LiveMsg comment = item.getComments().get(0);
            // 用户名、单位
            TextView userNameTv = (TextView) holder.getView(R.id.live_msg_sub_item_user_name_tv);
            userNameTv.setText(new StringBuilder(String.valueOf(comment.getUserName()))
                    .append("  ")
                    .append(comment.getCompany())
                    .toString());
            // 发送时间
            TextView sendTimeTv = (TextView) holder.getView(R.id.live_msg_sub_item_send_time_tv);
            sendTimeTv.setText(comment.getTime());
            // 评论内容
            TextView textTv = (TextView) holder.getView(R.id.live_msg_sub_item_content_text);
            // Hidden first for the same recycling reason as the main text.
            textTv.setVisibility(View.GONE);
            CharSequence contentText = comment.getContent().getText();
            if (!TextUtils.isEmpty(contentText)) {
                contentText = StringUtils.matchString(contentText, pattern, colorVipUserName);
                contentText = EmojiUtils.matchEmoji(mContext, contentText, textTv.getLineHeight());
                textTv.setVisibility(View.VISIBLE);
                textTv.setText(contentText, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * 计算语音条宽度
     */
    private int calcVoiceWidth(String second) {
        // Width grows linearly from min at 1 second to max at 61 seconds and is capped there. With
        // min 270 and max 540, 31 s gives 270 + round(30 × 270 / 60) = 405. Non-numbers, zero or
        // negative seconds give min.
        try {
            int sec = Integer.parseInt(second);
            if (sec > 0) {
                int width = Math.round((sec - 1) * (maxVoiceWidth - minVoiceWidth) / 60f);
                width += minVoiceWidth;
                return Math.min(width, maxVoiceWidth);
            }
        } catch (Exception e) {
            // ignore
        }
        return minVoiceWidth;
    }

    /**
     * 将秒数格式化为mm:ss
     */
    private String secondFormat(String second) {
        try {
            Calendar c = Calendar.getInstance();
            // Seconds become epoch milliseconds. With the GMT format, 125 gives "02:05".
            c.setTimeInMillis(Integer.parseInt(second) * 1000);
            second = secondFormat.format(c.getTime());
        } catch (Exception e) {
            //ignore
        }
        return second;
    }

    private boolean isVoicePlayed(LiveMsg item) {
        return playedVoices.contains(item.getCid());
    }

    private void saveVoicePlayed(LiveMsg item) {
        // The contains check keeps the ID list free of duplicates.
        if (!isVoicePlayed(item)) {
            playedVoices.add(item.getCid());
        }
    }

    /**
     * 从对应位置开始自动匹配下一个语音
     */
    private LiveMsg findNextAutoVoice(int position) {
        // Scans forward from the row after position up to, but not including, lastVisiblePos when
        // that is set, otherwise to the end. From position 3 with lastVisiblePos 8 it checks 4 to
        // 7. It returns the first unread voice or null.
        int last = getCount();
        if (lastVisiblePos > 0) {
            last = Math.min(last, lastVisiblePos);
        }
        for (int i = position + 1; i < last; i++) {
            LiveMsg msg = mItems.get(i);
            if (msg.getType() == LiveMsg.TYPE_VOICE && !isVoicePlayed(msg)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * 播放语音条
     */
    private void playVoice(final View voiceLayout, final int position, final LiveMsg item) {
        // Read before marking, so only a voice that was unread when started leads to the next
        // unread one in onComplete. The voice is marked played before playback begins, even if it
        // later fails.
        final boolean isPlayed = isVoicePlayed(item);
        if (!isPlayed) {
            saveVoicePlayed(item);
        }
        L.d(TAG, "playVoice:" + position + " msg id:" + item.getCid());
        // 未读标识点
        voiceLayout.findViewById(R.id.live_msg_item_content_voice_tag).setVisibility(View.INVISIBLE);
        // 进度条
        final ProgressBar progress = (ProgressBar) voiceLayout.findViewById(R.id.live_msg_item_content_voice_progress);
        progress.setVisibility(View.GONE);
        // 音图标
        final ImageView voiceIv = (ImageView) voiceLayout.findViewById(R.id.live_msg_item_content_voice_iv);
        voiceIv.setVisibility(View.VISIBLE);

        final SoundPlayer.PlayListener playListener = new SoundPlayer.PlayListener() {
            @Override
            public void onStart() {
                voiceIv.setImageResource(R.drawable.live_msg_voice_anim);
                AnimationDrawable voiceAnimation = (AnimationDrawable) voiceIv.getDrawable();
                voiceAnimation.start();
                // currentVoiceLayout and its item tag are set only when playback actually starts,
                // not while downloading.
                currentVoiceLayout = voiceLayout;
                currentVoiceLayout.setTag(item);
            }

            @Override
            public void onComplete() {
                // Clears the playing row, then rebinds it so it shows the static icon. Rebinding
                // nextAuto's row, if visible, starts it through bindItemVoice.
                currentVoiceLayout = null;
                if (!isPlayed) {
                    nextAuto = findNextAutoVoice(position);
                }
                notifyItemChanged(item);
                notifyItemChanged(nextAuto);
            }

            @Override
            public void onError() {
                currentVoiceLayout = null;
                notifyItemChanged(item);
            }
        };

        // 从缓存中获取、下载、播放音频文件
        String voiceUrl = item.getContent().getAudio().getUrl();
        // A null cache file means the URL is handed straight to the player. A missing file is
        // downloaded with the spinner shown and played from the returned path. An existing file is
        // played locally.
        File file = FileCacheUtils.getInstance().getCacheFile(mContext, cacheDir, voiceUrl);
        if (file != null) {
            if (!file.exists()) {
                FileCacheUtils.getInstance().download(mContext, cacheDir, voiceUrl, new FileCacheUtils.DownloadListener() {
                    @Override
                    public void onStart() {
                        progress.setVisibility(View.VISIBLE);
                        voiceIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(String path) {
                        progress.setVisibility(View.GONE);
                        voiceIv.setVisibility(View.VISIBLE);
                        SoundPlayer.getInstance().play(path, playListener);
                    }

                    @Override
                    public void onError() {
                        progress.setVisibility(View.GONE);
                        voiceIv.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                SoundPlayer.getInstance().play(file.getAbsolutePath(), playListener);
            }
        } else {
            SoundPlayer.getInstance().play(voiceUrl, playListener);
        }
    }

    /**
     * 停止播放当前语音
     */
    private void stopVoice(View voiceLayout) {
        // The shared player is stopped even when voiceLayout is null, and currentVoiceLayout is
        // cleared in every case.
        SoundPlayer.getInstance().stop();
        if (voiceLayout != null) {
            ProgressBar progress = (ProgressBar) voiceLayout.findViewById(R.id.live_msg_item_content_voice_progress);
            progress.setVisibility(View.GONE);
            ImageView voiceIv = (ImageView) voiceLayout.findViewById(R.id.live_msg_item_content_voice_iv);
            voiceIv.setVisibility(View.VISIBLE);

            // The animation is stopped before its drawable is replaced by the static icon.
            Drawable ad = voiceIv.getDrawable();
            if (ad instanceof AnimationDrawable) {
                ((AnimationDrawable) ad).stop();
            }
            voiceIv.setImageResource(R.drawable.live_msg_voice);
        }

        currentVoiceLayout = null;
    }

    /**
     * 播放视频
     */
    private void playVideo(View videoLayout, final int position, LiveMsg item) {
        // 视频隐藏截图及播放图标
        final ImageView thumbIv = (ImageView) videoLayout.findViewById(R.id.live_msg_item_content_video_thumb_image);
        // Thumbnail and play icon are hidden so the video surface shows through. stopVideo shows
        // them again.
        thumbIv.setVisibility(View.GONE);
        final ImageView playIv = (ImageView) videoLayout.findViewById(R.id.live_msg_item_content_video_thumb_play);
        playIv.setVisibility(View.GONE);
        // 设置视频地址并开始播放
        final FensterVideoView videoView = (FensterVideoView) videoLayout.findViewById(R.id.live_msg_item_content_video_texture);
        videoView.setVideo(item.getContent().getVideo().getUrl(), 0);
        videoView.start();
        currentVideoLayout = videoLayout;
    }

    /**
     * 停止播放当前视频
     */
    private void stopVideo(View videoLayout) {
        if (videoLayout != null) {
            FensterVideoView videoView = (FensterVideoView) videoLayout.findViewById(R.id.live_msg_item_content_video_texture);
            // Stops playback and brings back the thumbnail and play icon. currentVideoLayout is
            // cleared even when the layout is null.
            videoView.stopPlayback();
            // 显示截图及播放图标
            final ImageView thumbIv = (ImageView) videoLayout.findViewById(R.id.live_msg_item_content_video_thumb_image);
            thumbIv.setVisibility(View.VISIBLE);
            final ImageView playIv = (ImageView) videoLayout.findViewById(R.id.live_msg_item_content_video_thumb_play);
            playIv.setVisibility(View.VISIBLE);
        }

        currentVideoLayout = null;
    }

    /**
     * 全屏播放
     */
    private void playFullScreen(View videoLayout) {
        FensterVideoView videoView = (FensterVideoView) videoLayout.findViewById(R.id.live_msg_item_content_video_texture);
        // The stream and position are read before stopVideo calls stopPlayback. The position is
        // clamped at 0 and passed as "lastPlayed" so full screen resumes from there.
        String videoUrl = videoView.getCurrentStream();
        int currentPosition = videoView.getCurrentPositionInSeconds();
        Intent intent = new Intent(mContext, FullscreenVideoPlayerActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("lastPlayed", Math.max(currentPosition, 0));
        mContext.startActivity(intent);
        stopVideo(videoLayout);
    }

    /**
     * 语音自动播放时，刷新对应的条目
     * 只有可视范围内才刷新
     */
    private void notifyItemChanged(LiveMsg item) {
        // Rebinds a row in place only if the item is visible. Matching is by reference, and
        // getView is called with the existing child view so bindItemView reruns on it. Off-screen
        // items are skipped and bind normally when scrolled in.
        if (item != null) {
            try {
                int firstPos = listView.getFirstVisiblePosition();
                int lastPos = listView.getLastVisiblePosition();
                for (int i = firstPos; i <= lastPos; i++) {
                    if (listView.getAdapter().getItem(i) == item) {
                        View v = listView.getChildAt(i - firstPos);
                        L.d(TAG, "i" + i + " msg id:" + item.getCid());
                        listView.getAdapter().getView(i, v, listView);
                        return;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 滚动时处理一些异常的情况
     */
    public void onScroll(int firstVisiblePos, int lastVisiblePos) {
        // 有视频播放时，若滚动出屏幕范围则停止播放
        if (currentVideoLayout != null) {
            // The top edge allows one extra row: a video at position 4 keeps playing while the
            // first visible row is 5 and stops once it is 6.
            int videoPosition = (int) currentVideoLayout.getTag();
            // 上边界放宽一个位置
            if (videoPosition + 1 < firstVisiblePos || videoPosition > lastVisiblePos) {
                stopVideo(currentVideoLayout);
            }
        }
        // Stored for findNextAutoVoice, which limits the auto-play search to rows up to this
        // position.
        this.lastVisiblePos = lastVisiblePos;
    }

    /**
     * Activity Pause时处理一些异常的情况
     */
    public void onPause() {
        try {
            // 暂停视频播放
            if (currentVideoLayout != null) {
                // Only video is stopped on pause. Voice keeps playing until onStop.
                stopVideo(currentVideoLayout);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Activity Stop时处理一些异常的情况
     */
    public void onStop() {
        try {
            // 暂停语音播放
            SoundPlayer.getInstance().pause();
            if (currentVoiceLayout != null) {
                stopVoice(currentVoiceLayout);
            }
            // 保存已播放的语音的ID
            SPUtils.putStringList(mContext, VOICE_SP_NAME, zbid, playedVoices);
        } catch (Exception e) {
            // ignore
        }
    }

    public String getNavid() {
        return navid;
    }

    public String getZbid() {
        return zbid;
    }

    /**
     * 第一个有效的MsgId，不为空即可
     * 无有效值时返回空串
     */
    public String getFirstMsgId() {
        // Returns the first entry from the front with a non-empty cid, skipping entries without
        // one.
        if (!mItems.isEmpty()) {
            for (int ii = 0; ii < mItems.size(); ii++) {
                LiveMsg msg = mItems.get(ii);
                if (!TextUtils.isEmpty(msg.getCid())) {
                    return msg.getCid();
                }
            }
        }
        return "";
    }

    /**
     * 最后一个有效的MsgId，不为空即可
     * 无有效值时返回空串
     */
    public String getLastMsgId() {
        if (!mItems.isEmpty()) {
            // Same search as getFirstMsgId but from the back of the list.
            for (int ii = mItems.size() - 1; ii >= 0; ii--) {
                LiveMsg msg = mItems.get(ii);
                if (!TextUtils.isEmpty(msg.getCid())) {
                    return msg.getCid();
                }
            }
        }
        return "";
    }

    public boolean isTop() {
        // An empty list always counts as top, whatever was set.
        return isEmpty() ? true : isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isBottom() {
        // An empty list always counts as bottom, whatever was set.
        return isEmpty() ? true : isBottom;
    }

    public void setBottom(boolean isBottom) {
        this.isBottom = isBottom;
    }

    /**
     * Caches child views by ID for one row so each findViewById runs once per view.
     */
    static class ViewHolder {
        private SparseArray<View> mViews;
        private final View mItemView;

        public ViewHolder(View itemView) {
            mViews = new SparseArray<View>();
            mItemView = itemView;
        }

        public View getView(int id) {
            View v = mViews.get(id);
            // A lookup that returns null is stored, but get returns null again, so it is looked up
            // again on the next call.
            if (v == null) {
                v = mItemView.findViewById(id);
                mViews.put(id, v);
            }
            return v;
        }
    }
}
