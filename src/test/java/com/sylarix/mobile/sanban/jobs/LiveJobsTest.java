/*
 * Robolectric tests that open the live room activity and check what it shows and sends, while
 * static helpers act as other users of the backend over plain HTTP. signIn creates a fresh user
 * from an SMS code read out of the server's log, and comment and upload then post messages and
 * files to the one session ZBID as that user. The room's chat list is read through its adapter
 * (items, texts, find, row), and polling is driven by advancing the main looper's clock. Each
 * message, voice, video or share is checked twice: once on screen and once against what the server
 * returns or stores.
 */
package com.sylarix.mobile.sanban.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.SplashActivity;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.ImageDetailActivity;
import com.sylarix.mobile.sanban.activity.LiveStockShareActivity;
import com.sylarix.mobile.sanban.activity.NewsDetailActivity;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.activity.VideoActivity;
import com.sylarix.mobile.sanban.fragment.LiveWebViewFragment;
import com.sylarix.mobile.sanban.fragment.XianChangZhiBoFragment;
import com.sylarix.mobile.sanban.model.ChatEmoji;
import com.sylarix.mobile.sanban.model.LiveAudioManager;
import com.sylarix.mobile.sanban.model.LiveMsg;
import com.sylarix.mobile.sanban.utils.EmojiUtils;
import com.sylarix.mobile.sanban.utils.FileCacheUtils;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.widget.MovieRecorderView;
import com.velvodor.fenster.view.FensterVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The live room (watch, post, share) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    @org.junit.Rule
    public final Screens.CloseActivities closeActivities = new Screens.CloseActivities();

    /**
     * Every room test and every comment() call use this one session, so messages from earlier
     * tests and runs are also in its history; the tags below tell this run's apart.
     */
    static final String ZBID = "zb2026121801"; // the session on air (data/lives.json)

    /** Guests, tabs, history, a picture, older page, voice and video playback, polling, the html tab. */
    @Test
    public void watchLiveRoom() throws Exception {
        // The uploads and comments below reach the server before the room is opened, so they are
        // part of the history the room loads.
        JsonObject u = signIn();
        // nanoTime written in base 36, e.g. 123456789 gives "21i3v9"; texts with this prefix can
        // only come from this run.
        String tag = Long.toString(System.nanoTime(), 36);
        // ISO-8859-1 maps each character to exactly one byte, so these bytes can later be compared
        // one for one with the file the app caches.
        byte[] amr = "#!AMR\n voice".getBytes(StandardCharsets.ISO_8859_1);
        // upload returns the address the server gives each file; the video body is 64 zero bytes.
        String voice = upload(u, "v.amr", "audio/amr", amr), video = upload(u, "m.mp4", "video/mp4", new byte[64]);
        comment(u, "{\"audio\":{\"url\":\"" + voice + "\",\"secs\":\"3\"}}");
        comment(u, "{\"video\":{\"url\":\"" + video + "\",\"secs\":\"5\"}}");
        // Posted after the voice and video, these twenty texts push both of them off the newest
        // page, which the check that the voice is absent from the first comments page relies on.
        for (int i = 0; i < 20; i++) comment(u, "{\"text\":\"" + tag + " 第" + i + "条\"}");

        SanBanLiveDetailActivity room = Screens.open(SanBanLiveDetailActivity.class, zbid(ZBID));
        // Returns only once the shown fragment is the chat and its list holds at least one
        // message.
        XianChangZhiBoFragment live = waitForChat(room);
        assertTrue(Screens.shows(room, "博远医疗定向发行路演\n直播中"));
        assertTrue(Screens.shows(room, "林雅") && Screens.shows(room, "赵磊"));
        assertFalse(live.getView().findViewById(R.id.vipFaceLinearLayout).isShown()); // a visitor's bar: no guest's choices
        // A snapshot of the adapter at this moment; later checks call items() again to see new
        // pages or polls.
        List<LiveMsg> msgs = items(live);
        assertTrue(texts(msgs).contains("海外市场目前以东南亚为主，明年计划新增两个国家的注册证。"));
        // a guest's picture opens full screen
        int pic = indexOf(msgs, "公司专注体外诊断试剂与仪器，上半年营收同比增长较快。");
        row(live, pic).findViewById(R.id.live_msg_item_content_image).performClick();
        Activity image = Screens.openStarted();
        assertTrue(image instanceof ImageDetailActivity);
        // The full-screen view must get the first image address of that message as its imageUrl
        // extra.
        assertEquals(msgs.get(pic).getContent().getImage().get(0), image.getIntent().getStringExtra("imageUrl"));

        // the comments tab: the newest page, then the older one when scrolled to the top
        XianChangZhiBoFragment comments = (XianChangZhiBoFragment) tab(room, "评论");
        // The newest comment of this run marks the newest page as loaded.
        Screens.waitUntil("comments", 10, () -> texts(items(comments)).contains(tag + " 第19条"));
        // Confirms the voice is not on the newest page, so finding it later proves the older page
        // was fetched.
        assertTrue(find(items(comments), voice) < 0);
        ListView lv = list(comments);
        // Scrolls up half a list height at a time until the first row is visible; the cap of 500
        // steps ends the loop even if the top is never reached.
        for (int i = 0; i < 500 && lv.getFirstVisiblePosition() > 0; i++) lv.scrollListBy(-lv.getHeight() / 2);
        Screens.idle(100);
        ((PullToRefreshListView) comments.getView().findViewById(R.id.pull_refresh_list)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.waitUntil("older page", 10, () -> find(items(comments), video) >= 0);
        // The voice was posted before the video, so in the merged list it sits at a lower index.
        assertTrue(find(items(comments), voice) < find(items(comments), video));

        // voice: downloaded from the server and played
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Indices are looked up again because the older page shifted every message's position.
        View voiceRow = row(comments, find(items(comments), voice));
        voiceRow.findViewById(R.id.live_msg_item_content_voice).performClick();
        ImageView voiceIcon = voiceRow.findViewById(R.id.live_msg_item_content_voice_iv);
        // The voice icon turns into an AnimationDrawable while the clip plays.
        Screens.waitUntil("voice playing", 10, () -> voiceIcon.getDrawable() instanceof AnimationDrawable);
        // The cached voice file must equal the uploaded bytes, proving it was downloaded from the
        // server address rather than made up locally.
        assertArrayEquals(amr, Files.readAllBytes(FileCacheUtils.getInstance().getCacheFile(room, "voice", voice).toPath()));
        // video: played in the row from the server's address
        View videoRow = row(comments, find(items(comments), video));
        videoRow.findViewById(R.id.live_msg_item_content_video).performClick();
        FensterVideoView player = videoRow.findViewById(R.id.live_msg_item_content_video_texture);
        // The row's player streams straight from the server address.
        assertEquals(video, player.getCurrentStream());
        assertTrue(player.isPlaying());

        // polling: a comment posted meanwhile comes in with the next tick
        comment(u, "{\"text\":\"" + tag + " 刚刚\"}");
        // Moves the main looper's clock on by ten seconds so any poll scheduled within that span
        // runs; waitUntil then allows time for the network reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Screens.waitUntil("poll", 10, () -> texts(items(comments)).contains(tag + " 刚刚"));

        // the html tab
        LiveWebViewFragment html = (LiveWebViewFragment) tab(room, "简介");
        WebView web = html.getView().findViewById(R.id.webView);
        // The intro tab loads its page as data with a base URL, so the check reads that data
        // rather than a loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本次路演介绍公司体外诊断业务及定向发行方案。"));
    }

    /**
     * The host guest (isshow 2) posts text with an emoji as himself, then, as the guest he picks, a photo, a stock's
     * chart, a voice and a video; each file is uploaded first and each message comes back from the server with the next poll.
     * An empty message is not sent.
     */
    @Test
    public void postInLiveRoom() throws Exception {
        SplashActivity splash = Screens.open(SplashActivity.class, null); // fills the Stock table the stock picker searches
        Screens.waitUntil("stock list", 15, splash::isFinishing);
        JsonObject u = signIn();
        // The same token authorizes both VIP steps and is later written into the app.
        String token = u.get("access_token").getAsString();
        // Asks for a verification code for the host's mobile; the next call completes it with the
        // code logged for the purpose "VIP认证", tying this new user to the host of ZBID.
        post("/user/vip", token, "mobile", HOST_MOBILE);
        post("/user/vipcomplete", token, "mobile", HOST_MOBILE, "code", sms(HOST_MOBILE, "VIP认证"));
        // Stores this user's name, token, mobile and id where the app reads its signed-in user, so
        // the room opens with the guest's bar.
        UserAuthUtils.writeUserInfo(RuntimeEnvironment.getApplication(), u.get("username").getAsString(), token, "", "",
                u.get("mobile").getAsString(), u.get("id").getAsString(), "", "1");
        String tag = Long.toString(System.nanoTime(), 36);

        SanBanLiveDetailActivity room = Screens.open(SanBanLiveDetailActivity.class, zbid(ZBID));
        XianChangZhiBoFragment live = waitForChat(room);
        View bar = live.getView().findViewById(R.id.vipFaceLinearLayout), avatar = bar.findViewById(R.id.avantar);
        assertTrue(bar.isShown() && avatar.isShown()); // a guest's bar, with the host's choice of guest
        GridView media = bar.findViewById(R.id.mediaGridView);
        // Asks the adapter for a fresh view of position 6 and reads its texts.
        assertTrue(Screens.texts(media.getAdapter().getView(6, null, media)).contains("分享")); // the entry that opens the share sheet
        EditText input = bar.findViewById(R.id.et_sendmessage);

        bar.findViewById(R.id.btn_send).performClick(); // nothing typed: nothing is sent
        Screens.idle(300);
        // Not even a warning toast may appear for an empty input.
        assertNull(ShadowToast.getLatestToast());

        // text and an emoji
        input.setText(tag + " 大家好");
        bar.findViewById(R.id.face_Img).performClick();
        Screens.idle(200);
        // Taken before the click so the expected text can be built from the same emoji's
        // character.
        ChatEmoji emoji = EmojiUtils.emojiLists.get(0).get(0); // the first of the first page
        ((GridView) ((ViewPager) bar.findViewById(R.id.vp_contains)).getChildAt(0)).performItemClick(null, 0, 0);
        send(bar);
        // The text the app must send: typed words followed by the emoji at the cursor.
        String text = tag + " 大家好" + emoji.getCharacter();
        // the delete key after a lone ']' takes just that character
        input.setText("a]");
        // The cursor goes after the ']', where the delete key acts.
        input.setSelection(2);
        GridView faces = (GridView) ((ViewPager) bar.findViewById(R.id.vp_contains)).getChildAt(0);
        // The grid's last item is used here as the delete key.
        faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0);
        assertEquals("a", input.getText().toString());
        // Cleared so the following media sends carry no leftover text.
        input.setText("");

        // the host posts as 林雅 from now on
        avatar.performClick();
        // The avatar click shows a popup holding the list of guests the host may post as.
        ListView guests = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.maJiaLV);
        // Picks the first guest; the chart and video checked at the end must carry that guest's
        // name.
        guests.performItemClick(guests.getAdapter().getView(0, null, guests), 0, 0);

        // a photo from the album
        File photo = File.createTempFile("album", ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        media.performItemClick(null, 0, 0);
        // Grid item 0 asks the system for content with a result, like an album picker.
        ShadowActivity.IntentForResult album = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // Answers that request with the photo's file URI as if picked in the album.
        shadowOf(room).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        send(bar);

        // a stock's chart, picked in LiveStockShareActivity
        bar.findViewById(R.id.add_hq_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        // The picker is built from the very intent the room started, so its result matches that
        // request.
        LiveStockShareActivity picker = Robolectric.buildActivity(LiveStockShareActivity.class, pick.intent).setup().get();
        ((EditText) picker.findViewById(R.id.search_edit)).setText("华晟");
        ListView found = picker.findViewById(android.R.id.list);
        found.performItemClick(null, 0, 0);
        // The picker's own result code and intent are passed back to the room unchanged.
        shadowOf(room).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        send(bar);

        // a voice, recorded with the long-record button
        media.performItemClick(null, 5, 5);
        Screens.idle(200);
        View record = bar.findViewById(R.id.longRecordVoiceImg);
        record.performClick();
        // The recorder's current output path; Robolectric records nothing, so the test writes the
        // file itself.
        String voicePath = LiveAudioManager.getInstance(null).getCurrentFilePath();
        Files.write(Paths.get(voicePath), "#!AMR\n recorded".getBytes(StandardCharsets.ISO_8859_1)); // what the microphone gave
        // 3000 ms here is checked later as "3" seconds in the voice message.
        ShadowMediaMetadataRetriever.addMetadata(voicePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Three seconds pass between starting and stopping the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.performClick();
        // The second tap stops recording and sends at once, so no send tap follows.
        waitForToast("发送成功");

        // a video, recorded in VideoActivity
        bar.findViewById(R.id.mediaDownImg).performClick();
        media.performItemClick(null, 2, 2);
        // Grid item 2 starts the video recorder for a result.
        ShadowActivity.IntentForResult shoot = shadowOf(room).getNextStartedActivityForResult();
        VideoActivity camera = Robolectric.buildActivity(VideoActivity.class, shoot.intent).setup().get();
        camera.findViewById(R.id.videoRecordImg).performClick();
        MovieRecorderView recorder = camera.findViewById(R.id.movieRecorderView);
        // Waits until the recorder's counter passes 2 before stopping.
        Screens.waitUntil("recording", 10, () -> recorder.getTimeCount() > 2);
        // 256 zero bytes stand for the recording and are compared with the server's copy at the
        // end.
        Files.write(recorder.getmVecordFile().toPath(), new byte[256]); // what the camera gave
        ShadowMediaMetadataRetriever.addMetadata(recorder.getmVecordFile().getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        camera.findViewById(R.id.videoRecordImg).performClick();
        // Stopping finishes VideoActivity with a result, which is handed back to the room.
        Screens.waitUntil("video recorded", 5, camera::isFinishing);
        shadowOf(room).receiveResult(shoot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        send(bar);

        // all come back from the server with the next polls
        Screens.waitUntil("posts", 30, () -> {
            // Each check first runs ten seconds of looper time so pending polls fire; the outer
            // wait allows up to 30 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The chart message's text is the stock name with its code without the ".oc" suffix in
            // full-width brackets, and the video must already carry a server address.
            return texts(items(live)).contains("华晟科技（430101）") && items(live).stream().anyMatch(m -> m.getType() == LiveMsg.TYPE_VIDEO
                    && m.getContent().getVideo().getUrl().startsWith("http"));
        });
        List<LiveMsg> msgs = items(live);
        // The text message was sent before the guest was picked, so it carries the signed-in
        // user's own name.
        LiveMsg mine = msgs.get(texts(msgs).indexOf(text)), chart = msgs.get(texts(msgs).indexOf("华晟科技（430101）"));
        assertEquals("小周", mine.getUserName());
        assertEquals("林雅", chart.getUserName());
        // The chart image address is built from the bare code 430101.
        assertEquals("http://q.quote-portal.example/oc/chart/min.php?symbol=430101", chart.getContent().getImage().get(0));
        // last() picks the newest message of each type whose content log text contains "/files/".
        LiveMsg pic = last(msgs, LiveMsg.TYPE_IMAGE, "/files/"), voice = last(msgs, LiveMsg.TYPE_VOICE, "/files/"), video = last(msgs, LiveMsg.TYPE_VIDEO, "/files/");
        // The server's picture must equal, byte for byte, the file live.jpg in the app's cache
        // directory.
        assertArrayEquals(Files.readAllBytes(new File(StorageUtils.getCacheDirectory(room), "live.jpg").toPath()), get(pic.getContent().getImage().get(0)));
        // 3000 ms of metadata becomes "3" seconds.
        assertEquals("3", voice.getContent().getAudio().getSecs());
        // The server's voice must equal the bytes written at voicePath.
        assertArrayEquals(Files.readAllBytes(Paths.get(voicePath)), get(voice.getContent().getAudio().getUrl()));
        assertArrayEquals(new byte[256], get(video.getContent().getVideo().getUrl()));
        assertEquals("林雅", video.getUserName());
    }

    static final String HOST_MOBILE = "13900000009"; // the host 小周 of ZBID (data/lives.json)

    static void send(View bar) {
        // Clears older toasts so the wait below can only be met by this send's toast.
        ShadowToast.reset();
        bar.findViewById(R.id.btn_send).performClick();
        waitForToast("发送成功");
    }

    static void waitForToast(String text) {
        // Waits up to 15 s for any toast, so the first toast to appear must be the expected one.
        Screens.waitUntil(text, 15, () -> ShadowToast.getLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Reset so the next wait sees only newer toasts.
        ShadowToast.reset();
    }

    /** The newest message of this type whose file is on the server. */
    static LiveMsg last(List<LiveMsg> msgs, int type, String file) {
        // Scans from the end so the newest match wins.
        for (int i = msgs.size() - 1; i >= 0; i--)
            if (msgs.get(i).getType() == type && msgs.get(i).getContent().log().contains(file)) return msgs.get(i);
        // Fails the test instead of returning null when nothing matches.
        throw new AssertionError("no message of type " + type);
    }

    static byte[] get(String url) throws Exception {
        // Reads the whole body the server returns for the address.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** An article, a live session and a stock go to the share stand-in, which reports success. */
    @Test
    public void shareArticleLiveAndStock() {
        Bundle id = new Bundle();
        id.putString("id", "n1001");
        NewsDetailActivity article = Screens.open(NewsDetailActivity.class, id);
        WebView page = article.findViewById(R.id.newsDetail);
        // Sharing needs the article loaded first, since its title becomes the subject.
        Screens.waitUntil("article", 15, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        article.findViewById(R.id.shareBtn).performClick();
        Intent sent = share(R.id.wxLinear);
        assertEquals("新三板分层管理办法修订稿公开征求意见", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text carries the article id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("n1001"));

        SanBanLiveDetailActivity room = Screens.open(SanBanLiveDetailActivity.class, zbid(ZBID));
        // This bar is the visitor's one, which holds a share button.
        waitForChat(room).getView().findViewById(R.id.FaceLinearLayout).findViewById(R.id.btn_share).performClick();
        sent = share(R.id.wxpyqLinear);
        assertEquals("博远医疗定向发行路演", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The live session's share text ends with its H5 page address for ZBID.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://apis.live.example/h5/zhibo/" + ZBID + ".html"));

        Bundle stock = new Bundle();
        stock.putString("name", "华晟科技");
        stock.putString("code", "430101.oc");
        GeGuXiangQingActivity detail = Screens.open(GeGuXiangQingActivity.class, stock);
        // Waits for the quote so the shared text holds the last price.
        Screens.waitUntil("quote", 15, () -> Screens.shows(detail, "12.76")); // its last price on the server
        shadowOf(detail).clickMenuItem(R.id.action_share);
        sent = share(R.id.qqLinear);
        assertEquals("华晟科技", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text opens with the last price line, then ends with the stock's page address.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("最新价: 12.76\n"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://q.quotes.example/oc/430101.html"));
    }

    /** Taps a platform in the share popup; returns what went to the system's share sheet, after the success toast. */
    static Intent share(int platform) {
        // Clears older toasts so the "分享成功" check sees this share's toast.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(platform).performClick();
        // Each platform goes through the system chooser; the shared intent sits in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        waitForToast("分享成功");
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // ---- the room ----

    static Bundle zbid(String zbid) {
        Bundle b = new Bundle();
        // SanBanLiveDetailActivity reads the session under the key "zbid".
        b.putString("zbid", zbid);
        return b;
    }

    static XianChangZhiBoFragment waitForChat(SanBanLiveDetailActivity room) {
        // Both conditions must hold: the shown fragment is the chat and its history has arrived.
        Screens.waitUntil("chat history", 15, () -> current(room) instanceof XianChangZhiBoFragment
                && !items((XianChangZhiBoFragment) current(room)).isEmpty());
        return (XianChangZhiBoFragment) current(room);
    }

    static Fragment current(SanBanLiveDetailActivity room) {
        // The first added, visible fragment in manager order; null if none, which waitForChat
        // treats as not ready.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) if (f.isAdded() && !f.isHidden()) return f;
        return null;
    }

    /** Clicks the tab with this title and returns the page it shows. */
    static Fragment tab(SanBanLiveDetailActivity room, String title) {
        // Clicks the first view in the segment bar whose text equals the title.
        click(room.findViewById(R.id.live_segment), title);
        // Gives the switch time before the shown fragment is read.
        Screens.idle(200);
        return current(room);
    }

    static boolean click(View v, String text) {
        // contentEquals compares with any CharSequence, including styled text.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v.performClick();
        // Depth-first; stops at the first match and returns whether its click was handled.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static ListView list(XianChangZhiBoFragment f) {
        // The pull-to-refresh wrapper holds the real ListView.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static List<LiveMsg> items(XianChangZhiBoFragment f) {
        List<LiveMsg> out = new ArrayList<>();
        ListView lv = list(f);
        // Only LiveMsg entries are kept, so headers or other items the adapter returns are skipped
        // and indices here can differ from list positions.
        if (lv.getAdapter() != null) for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof LiveMsg) out.add((LiveMsg) o);
        }
        return out;
    }

    /** The row the list shows for message i (of items()). */
    static View row(XianChangZhiBoFragment f, int i) {
        ListView lv = list(f);
        // With one header view, message 0 is at position 1.
        int pos = i + lv.getHeaderViewsCount();
        // A null convertView asks the adapter for a fresh row, whose clicks run the adapter's own
        // listeners.
        return lv.getAdapter().getView(pos, null, lv);
    }

    static List<String> texts(List<LiveMsg> msgs) {
        List<String> out = new ArrayList<>();
        // A message without content gives null, keeping indices aligned with msgs.
        for (LiveMsg m : msgs) out.add(m.getContent() == null ? null : m.getContent().getText());
        return out;
    }

    static int indexOf(List<LiveMsg> msgs, String text) {
        // -1 when no message has exactly this text.
        return texts(msgs).indexOf(text);
    }

    /** Index of the message whose picture, voice or video has this address. */
    static int find(List<LiveMsg> msgs, String url) {
        for (int i = 0; i < msgs.size(); i++) {
            LiveMsg.Content c = msgs.get(i).getContent();
            // Matches the voice address, the video address or the first image; && binds before ||,
            // so each check is guarded by its own null test.
            if (c != null && (c.getAudio() != null && url.equals(c.getAudio().getUrl()) || c.getVideo() != null && url.equals(c.getVideo().getUrl())
                    || c.hasImage() && url.equals(c.getImage().get(0)))) return i;
        }
        return -1;
    }

    // ---- the outside world: other users of the server ----

    static final String SERVER = "http://apis.service.example";

    static JsonObject post(String path, String token, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs become key=value joined by "&" with values URL-encoded, e.g.
        // ("mobile","139","code","12") gives "mobile=139&code=12"; kv must have even length.
        for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Only signed-in calls send the token; the sign-in calls pass null.
        if (token != null) c.setRequestProperty("User-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed call fails the test here.
        return JsonParser.parseString(read(c)).getAsJsonObject();
    }

    static String read(HttpURLConnection c) throws Exception {
        // The whole reply is read and decoded as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The SMS code last sent to this mobile for this purpose (stubs/server/sms.log). */
    static String sms(String mobile, String purpose) throws Exception {
        String code = null;
        // Keeps the code from the last matching line, so the newest code wins; null if none
        // matches.
        for (String line : Files.readAllLines(Paths.get("stubs/server/sms.log"), StandardCharsets.UTF_8))
            if (line.contains(" " + mobile + " ") && line.contains(purpose)) code = line.replaceAll(".*验证码为(\\d+).*", "$1");
        return code;
    }

    /** A new user signed in with a new mobile and its SMS code: {id, username, access_token, ...}. */
    static JsonObject signIn() throws Exception {
        // "17" plus nine zero-padded digits gives eleven digits, e.g. 42 becomes "17000000042".
        String mobile = "17" + String.format("%09d", new Random().nextInt(1_000_000_000));
        post("/auth/logingenecode", null, "mobile", mobile);
        // Signs in with the code just logged for that mobile and returns the "result" object.
        return post("/auth/logindirect", null, "mobile", mobile, "code", sms(mobile, "登录")).getAsJsonObject("result");
    }

    /** Another user's comment (nav 2) with this content JSON. */
    static void comment(JsonObject u, String content) throws Exception {
        // content is inserted as raw JSON, not as a quoted string, so callers pass a JSON object.
        String msg = "{\"zbid\":\"" + ZBID + "\",\"ctype\":\"201\",\"usertype\":\"0\",\"pcid\":\"0\",\"uid\":\"" + u.get("id").getAsString()
                + "\",\"content\":" + content + "}";
        JsonObject r = post("/zhibo/sendzhibocomment", u.get("access_token").getAsString(), "comment", msg);
        // Expects errno "0"; on failure the whole reply is shown.
        assertEquals(r.toString(), "0", r.get("errno").getAsString());
    }

    static String upload(JsonObject u, String name, String type, byte[] data) throws Exception {
        // A boundary made from nanoTime is new for each upload.
        String b = "b" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("http://apis.live.example/upload/upload.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.setRequestProperty("User-Token", u.get("access_token").getAsString());
        try (OutputStream out = c.getOutputStream()) {
            // One form part named upload_file, carrying the file name and media type.
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"upload_file\"; filename=\"" + name + "\"\r\nContent-Type: " + type
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            // The closing boundary ends the form.
            out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The stored file's address is read from upload_file.url in the reply.
        return JsonParser.parseString(read(c)).getAsJsonObject().getAsJsonObject("upload_file").get("url").getAsString();
    }
}
