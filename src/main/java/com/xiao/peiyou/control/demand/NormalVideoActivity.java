/*
 * Screen for on-demand playback built around a PlayerFragment. startVideo puts the title and a
 * VideoPlayUrl in the intent, onCreate finds or adds the fragment, and onPostCreate picks a
 * definition and starts playback unless the fragment already has a current record.
 */
package com.xiao.peiyou.control.demand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.welvitor.player.fragment.PlayerFragment;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.domain.storage.video.PullUrlInfo;
import com.xiao.peiyou.domain.storage.video.VideoPlayUrl;

/**
 * Plays one on-demand video full width, in the best definition it has, resuming where it was
 * left.
 */
public class NormalVideoActivity extends BaseActivity {
    public PlayerFragment playerFragment;

    public static void startVideo(Context context, String videoName, VideoPlayUrl playUrl) {
        Intent intent = new Intent(context, NormalVideoActivity.class);
        intent.putExtra("video_name", videoName);
        intent.putExtra("video_url", playUrl);
        // A non-activity context has no task to join, so the screen is started in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_normal_video;
    }

    @Override
    public String getPageTag() {
        return "NormalVideoActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.video_container);
        // After recreation the fragment manager already holds the restored fragment, so one is
        // added only when none is found; commitNow attaches it before onPostCreate runs.
        if (playerFragment == null) {
            playerFragment = new PlayerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.video_container, playerFragment).commitNow();
        }
        playerFragment.setRotateEnabled(true);
    }

    /**
     * The player's views exist from onStart on, so the video starts here, once.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (playerFragment.currentRecord != null) {
            return;
        }
        VideoPlayUrl playUrl = getIntent().getParcelableExtra("video_url");
        // Highest available wins: a super URL gives DEFINITION_SUPER_HIGH, else a high URL gives
        // DEFINITION_HIGH, else DEFINITION_NORMAL.
        int definition = playUrl.hasSuperUrl() ? PullUrlInfo.DEFINITION_SUPER_HIGH
                : playUrl.hasHighUrl() ? PullUrlInfo.DEFINITION_HIGH : PullUrlInfo.DEFINITION_NORMAL;
        playerFragment.playVideo(playUrl.getUrl(definition), getIntent().getStringExtra("video_name"), false, false);
    }
}
