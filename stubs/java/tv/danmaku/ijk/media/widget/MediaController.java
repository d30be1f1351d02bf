/*
 * Stand-in for ijkplayer's MediaController widget (never published in a registry): it keeps the
 * controller's state (loading, error, full screen, screen lock) and lets a tap on the touch view
 * pause or resume the video.
 */
package tv.danmaku.ijk.media.widget;

import android.app.Activity;
import android.view.HapticFeedbackConstants;
import android.view.View;

public class MediaController {
    private final View touchView;
    private VideoView player;
    private boolean loading;
    private boolean error;
    private boolean fullScreen;
    private boolean locked;
    private boolean live;

    public MediaController(Activity activity, VideoView videoView, View touchView) {
        this.player = videoView;
        this.touchView = touchView;
        touchView.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        });
    }

    public void setMediaPlayer(VideoView player) {
        this.player = player;
    }

    public void showLoading() {
        loading = true;
    }

    public void hideLoading() {
        loading = false;
    }

    public void showErrorView() {
        error = true;
        loading = false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void onEnterFullScreen() {
        fullScreen = true;
    }

    public void onExitFullScreen() {
        fullScreen = false;
    }

    public void onExitPortraitFullScreen() {
        fullScreen = false;
    }

    public void onScreenLockChange(boolean locked, boolean performHapticFeedback) {
        this.locked = locked;
        if (performHapticFeedback) {
            touchView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    public void setIsLive(boolean live) {
        this.live = live;
    }
}
