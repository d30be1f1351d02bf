package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.event.EventBus;
import app.model.NamedKey;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiao.peiyou.common.widget.ProgressWebView;
import com.xiao.peiyou.control.chooseCourse.sharecommand.view.CommandShareActivity;
import com.xiao.peiyou.control.demand.NormalVideoActivity;
import com.xiao.peiyou.control.other.TimuImagesPreviewActivity;
import com.xiao.peiyou.control.tab.personal.ModifyGradeActivity;
import com.xiao.peiyou.control.timu.BaseWebView;
import com.xiao.peiyou.domain.storage.video.VideoPlayUrl;
import com.xiao.peiyou.control.tab.personal.AboutPYWebActivity;
import com.xiao.peiyou.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import media.player.core.data.PlaybackStore;
import tv.danmaku.ijk.media.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class WebTest extends AppTest {

    /**
     * An explicit intent for the screen with no extras, built on the application context.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void loadErrorShowsRetryThatShowsThePageAndBackLeavesIt() {
        AboutPYWebActivity page = start(AboutPYWebActivity.class, intent(AboutPYWebActivity.class));
        ProgressWebView web = page.findViewById(R.id.mWebView);
        View tips = page.findViewById(R.id.mCommonTipsView);
        assertEquals(View.GONE, tips.getVisibility());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. onPageFinished follows because WebView finishes a
        // failed load too, and visibility is checked only after both calls.
        page.new WebClient().onReceivedError(web.getWebView(), -2, "offline", page.getUrl());
        page.new WebClient().onPageFinished(web.getWebView(), page.getUrl());
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error),
                ((TextView) tips.findViewById(R.id.tips_text0)).getText().toString());
        // Retry must clear the error flag; the next load that finishes without an error then swaps
        // the tips back for the page.
        tips.findViewById(R.id.tips_button).performClick();
        assertTrue(!page.getHasError());
        page.new WebClient().onPageFinished(web.getWebView(), page.getUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, tips.getVisibility());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoResumesFromSavedPositionAndSavesItOnPause() {
        String url = "http://127.0.0.1/video/hd.mp4";
        // The video is 60000 ms long and prepares with no delay, so idling the main looper is
        // enough to start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Only the HD URL has media info and a saved position of 30000 ms, so the checks pass only
        // if the HD source is played.
        PlaybackStore.from(RuntimeEnvironment.getApplication()).putByUrl(url, PlaybackStore.RecordKey.MEDIA_TIME, 30000);
        VideoPlayUrl playUrl = new VideoPlayUrl();
        playUrl.setVideoSD("http://127.0.0.1/video/sd.mp4");
        playUrl.setVideoHD(url);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NormalVideoActivity.startVideo(caller, "第1讲讲解", playUrl);
        // startVideo started the activity from caller; next(caller) gives that intent, with its
        // extras, to the activity built here.
        ActivityController<NormalVideoActivity> video = Robolectric.buildActivity(NormalVideoActivity.class, next(caller)).setup();
        VideoView view = video.get().playerFragment.videoView;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(30000, view.getCurrentPosition());

        // Pausing writes the position to PlaybackStore, and the check reads it back under the same
        // URL.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        video.pause();
        assertEquals(42000, PlaybackStore.from(RuntimeEnvironment.getApplication()).findByUrl(url).getPosition());
    }

    @Test
    public void questionPageBridgeOpensImagesPicksOptionsAndToasts() {
        ModifyGradeActivity host = start(ModifyGradeActivity.class, intent(ModifyGradeActivity.class));
        BaseWebView question = new BaseWebView(host);
        ((android.view.ViewGroup) host.findViewById(android.R.id.content)).addView(question);
        List<List<String>> picked = new ArrayList<>();
        question.setTikuTimuWebListener(new BaseWebView.TimuWebListener() {
            @Override
            public void onAnswerImageClicked() {
            }

            @Override
            public void onOptionsSelected(ArrayList<String> options) {
                picked.add(options);
            }
        });
        BaseWebView.JsBridge bridge = question.new JsBridge();
        // Option indices map to letters, so [0,2] becomes "A", "C".
        bridge.clickOption("{\"options\":[0,2]}");
        bridge.toast("{\"msg\":\"答对了\"}");
        // position is zero-based among urls, so 1 opens the second image, titled "2/2".
        bridge.clickImage("{\"urls\":[\"http://127.0.0.1/q/1.png\",\"http://127.0.0.1/q/2.png\"],\"position\":1}");
        // Bridge results are checked only after the main looper runs whatever the bridge posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(List.of("A", "C")), picked);
        assertEquals("答对了", toast());

        TimuImagesPreviewActivity images = start(TimuImagesPreviewActivity.class, next(host));
        assertEquals("2/2", ((TextView) images.findViewById(R.id.title_title_text)).getText().toString());
        images.onImageClick(false);
        assertTrue(images.isFinishing());
    }

    @Test
    public void wechatResponsesPostTheCodeOrToast() {
        WXEntryActivity entry = start(WXEntryActivity.class, intent(WXEntryActivity.class));
        List<NamedKey> auth = new ArrayList<>();
        // Subscribed before onResp so that the posted key is captured.
        EventBus.getInstance().ofType(NamedKey.class).subscribe(auth::add);
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "wx-code";
        // errCode stays at 0, which is ERR_OK, so this counts as a successful login.
        entry.onResp(login);
        assertEquals(1, auth.size());

        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(denied);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errcode_deny), toast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void commandCardClosesWithoutResultOnBack() {
        CommandShareActivity page = start(CommandShareActivity.class, intent(CommandShareActivity.class)
                .putExtra("key_command", "口令"));
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Back must finish without setting a result, which leaves RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
