/*
 * Hosts a video player inside a fragment. onCreateView inflates the layout, links a
 * MediaController with the VideoView, installs the info, error, completion, key and orientation
 * listeners, and then applies the current orientation and any stored screen lock. playVideo builds
 * a VideoEntity and a MediaRecord and passes them to playMedia. For on-demand media, playMedia
 * stores the record in PlaybackStore, seeks to any saved position and starts playback. The fields
 * fullScreen, screenLocked, rotateEnabled and paused are shared by the orientation listener and
 * the lifecycle callbacks. On-demand positions are saved on pause and error and reset to 0 on
 * completion.
 */
package cn.welvitor.player.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.res.id.ViewIds;
import com.xiao.peiyou.R;
import media.player.core.data.MediaRecord;
import media.player.core.data.PlaybackStore;
import media.player.core.callback.PlayerListener;
import app.util.Logger;
import media.player.core.util.OrientationUtils;

import cn.welvitor.player.entity.VideoEntity;

import tv.danmaku.ijk.media.Utils;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Fragment播放器
 */
public class PlayerFragment extends Fragment {
    public VideoView videoView;
    public MediaController mediaController;
    public OrientationEventListener orientationListener;
    /**
     * Container whose layout params switch between filling the parent and a 16:9 strip as full
     * screen is entered or left.
     */
    public View holderLayout;

    /**
     * Set in onPause and cleared at the end of onResume, so onResume replays currentRecord only
     * when a pause came first.
     */
    public boolean paused;
    /**
     * Persisted under a preference key by lockScreen and reloaded by restoreScreenLock; while it
     * is true, onResume does not re-enable the orientation listener.
     */
    public boolean screenLocked = false;
    /**
     * Tracks what the orientation listener last switched to, so each sensor band triggers only
     * once; direct calls to enterFullScreen or exitFullScreen do not update it.
     */
    public boolean fullScreen = false;
    /**
     * Off by default: the orientation listener ignores every reading until setRotateEnabled(true),
     * and onResume re-enables the listener only when this flag is set.
     */
    public boolean rotateEnabled = false;

    /**
     * Record being played and the key under which positions are saved; playVideo builds it and
     * release clears it.
     */
    public MediaRecord currentRecord;
    public PlayerListener playerListener;
    public VideoEntity videoEntity;

    /**
     * Buffering start shows the loading indicator; buffering end and the first rendered frame both
     * hide it. Every event is then forwarded to playerListener, and returning false leaves the
     * event unconsumed.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer player, int what, int extra) {
            // After release sets the controller to null, this returns early, so playerListener
            // also stops receiving info events.
            if (mediaController == null)
                return false;
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                Logger.info("BaseFragment", "onInfo: start");
                mediaController.showLoading();
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Logger.info("BaseFragment", "onInfo: end");
                mediaController.hideLoading();
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                Logger.info("BaseFragment", "onInfo: rendering");
                mediaController.hideLoading();
            } else {
                Logger.info("BaseFragment", "onInfo: " + what);
            }
            if (playerListener != null) {
                playerListener.onInfo(player, what, extra);
            }
            return false;
        }
    };

    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer player, int what, int extra) {
            Logger.error("BaseFragment","onError: " + what);
            // On-demand media saves its position before the error view appears, so a later replay
            // resumes near the failure; live streams skip saving.
            if (!videoEntity.isLive()) {
                saveCurrentPosition();
            }
            mediaController.showErrorView();
            return false;
        }
    };


    /**
     * Consumes Back only while the controller reports full screen, turning the key into leaving
     * full screen; otherwise it returns false so the activity handles Back as usual.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (videoView != null && mediaController != null && mediaController.isFullScreen()) {
                    // Layout 5 takes the animated exit and keeps the current orientation request;
                    // any other layout forces sensor portrait first.
                    if (videoView.getVideoLayout() == 5) {
                        animateExitFullScreen();
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        exitFullScreen();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Both branches notify the listener; only on-demand media first resets the saved
            // position to 0 so the next playback starts from the beginning.
            if (videoEntity.isLive()) {
                if (playerListener != null) {
                    playerListener.onComplete();
                }
            } else {
                savePlaybackPosition(0);
                if (playerListener != null) {
                    playerListener.onComplete();
                }
            }
        }
    };

    /**
     * Maps the device angle to orientation switches. Near upright (0–30 or 330 and above) returns
     * to portrait, and within 10 degrees of either side (80–100 or 260–280) enters landscape.
     * Angles between the bands change nothing, so small wobbles do not flip the screen, and the
     * unknown reading -1 matches neither band. Example: 95 with fullScreen false calls
     * enterLandscape and sets the flag, and a later 50 does nothing.
     */
    public final void initOrientationListener() {
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!rotateEnabled)
                    return;
                if ((0 <= orientation && orientation <= 30) || (orientation >= 330)) {
                    if (fullScreen) {
                        restorePortrait();
                        fullScreen = false;
                    }
                } else if (((orientation >= 260 && orientation <= 280)
                        || (orientation >= 80 && orientation <= 100))) {
                    if (!fullScreen) {
                        enterLandscape();
                        fullScreen = true;
                    }
                }
            }
        };
        orientationListener.enable();
    }


    /**
     * Chooses the layout from the configuration at view creation, because onConfigurationChanged
     * only reports later changes.
     */
    public final void updateFullScreenState() {
        if (!OrientationUtils.isPortrait(getContext())) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Reads the persisted lock flag, which defaults to false, and re-applies the lock without
     * haptic feedback. It must run after setupPlayerListeners, because lockScreen disables
     * orientationListener and uses mediaController.
     */
    public final void restoreScreenLock() {
        screenLocked = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("BaseFragment_key_lock_screen", false);
        if (screenLocked) {
            lockScreen(false);
        }
    }

    public final void enterLandscape() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        enterFullScreen();
    }

    /**
     * Does nothing while the video layout is 5; in that state leaving full screen goes through
     * animateExitFullScreen from the Back key.
     */
    public final void restorePortrait() {
        if (videoView.getVideoLayout() == 5) {
            return;
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        exitFullScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null checks skip resizing once onDestroyView has cleared videoView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                enterFullScreen();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoView != null)
                exitFullScreen();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debugIfEnabled("BaseFragment", "on create view");

        // Without a host activity no player is built and the superclass view is returned.
        if (getActivity() == null)
            return super.onCreateView(inflater, container, savedInstanceState);

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.hh_fragment_video, container, false);

        holderLayout = view.findViewById(ViewIds.hh_player_holder_layout);
        videoView = (VideoView) view.findViewById(ViewIds.hh_video_view);
        // The controller receives the video view and a separate touch view from the layout, and
        // the two are then linked in both directions.
        mediaController = new MediaController(getActivity(), videoView,
                view.findViewById(ViewIds.hh_control_touch_view));
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

        // Order matters: the listeners, including orientationListener, must exist before
        // restoreScreenLock may call lockScreen.
        setupPlayerListeners();
        updateFullScreenState();
        restoreScreenLock();

        return view;
    }

    @Override
    public void onDestroyView() {
        Logger.debugIfEnabled("BaseFragment", "on destroy view");
        // Releases the player before the view hierarchy is torn down, then drops the reference so
        // later callbacks that check for null skip it.
        if (videoView != null)
            videoView.release(true);
        super.onDestroyView();
        videoView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // The position is saved before stopPlayback, while getCurrentPosition still reflects where
        // playback was.
        if (videoEntity != null) {
            if (!videoEntity.isLive()) {
                saveCurrentPosition();
            }
        }
        if (videoView != null) {
            if (videoView.isPlaying()) {
            }
            // Playback is stopped rather than paused; onResume restarts it through playMedia from
            // the saved position.
            videoView.stopPlayback();
        }

        if (orientationListener != null) {
            orientationListener.disable();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoEntity != null) {
            // Live streams are not resumed from a position; the listener is asked to refresh
            // instead.
            if (videoEntity.isLive()) {
                if (playerListener != null) {
                    playerListener.refresh(true);
                }
            } else {
                // Requires a real pause, so the first resume after creation does not start a
                // second playback.
                if (currentRecord != null && paused) {
                    if (playerListener != null) {
                        playerListener.onResumeDemand();
                    }
                    // Passing false makes playMedia seek to the position stored in onPause, which
                    // is 3 seconds before the pause point.
                    playMedia(currentRecord, false);
                }
            }
        }
        paused = false;
        if (orientationListener != null && !screenLocked && rotateEnabled) {
            orientationListener.enable();
        }
    }

    /**
     * Unlike onDestroyView, this also clears the controller, entity and record, so onPause and
     * onResume skip their entity-based work afterwards.
     */
    public void release() {
        if (videoView != null) {
            videoView.pause();
            videoView.release(true);
        }

        mediaController = null;
        videoView = null;
        videoEntity = null;
        currentRecord = null;
    }

    /**
     * Stores a position 3 seconds before the current one so that resuming replays a little
     * context, clamped at 0; within the last 3 seconds it stores 0 so the next play starts over.
     * Examples: current 10000 of 60000 saves 7000, current 58500 of 60000 saves 0, and current
     * 2000 saves 0. A zero or unknown duration saves nothing.
     */
    public void saveCurrentPosition() {
        if (currentRecord == null)
            return;
        long current = videoView.getCurrentPosition();
        long total = videoView.getDuration();
        if (total <= 0)
            return;
        if (total - current < 3000) {
            savePlaybackPosition(0);
        } else {
            //回退3秒记录，不足3秒则记为0
            if ((current - 3000) >= 0) {
                savePlaybackPosition(current - 3000);
            } else {
                savePlaybackPosition(0);
            }
        }
    }

    public final void setupPlayerListeners() {
        initOrientationListener();
        videoView.setOnInfoListener(infoListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(completionListener);

        // Focus in touch mode lets the video view receive key events, so keyListener can catch
        // Back.
        videoView.setFocusable(true);
        videoView.setFocusableInTouchMode(true);
        videoView.setOnKeyListener(keyListener);
    }


    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /**
     * Hides the status bar with FLAG_FULLSCREEN and stretches the holder to fill its parent before
     * the controller switches to its full-screen state.
     */
    public void enterFullScreen() {
        Logger.info("BaseFragment", "enterFullScreen");
        Activity activity = getActivity();
        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // setup layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        holderLayout.setLayoutParams(params);
        videoView.setVideoLayout(6);
        mediaController.onEnterFullScreen();
    }

    /**
     * Restores the status bar and sizes the holder as a 16:9 strip across the full display width.
     */
    public void exitFullScreen() {
        Logger.info("BaseFragment", "exitFullScreen");
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // setup layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        params.width = dm.widthPixels;
        // Float division then truncation: a widthPixels of 1080 gives 607.5, stored as 607.
        params.height = (int) (params.width * 9 / 16f);
        holderLayout.setLayoutParams(params);
        videoView.setVideoLayout(4);
        mediaController.onExitFullScreen();
    }

    /**
     * Shrinks the holder and video to 60% around their centres over 300 ms. Only when the
     * animation ends does it apply the 16:9 layout and notify the controller through
     * onExitPortraitFullScreen. Unlike restorePortrait, it requests no orientation.
     */
    public final void animateExitFullScreen() {
        Logger.info("BaseFragment", "exit full screen");
        Activity activity = getActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // setup layout params
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        params.width = dm.widthPixels;
        // Integer arithmetic: 1080 * 9 = 9720, and 9720 / 16 = 607 after truncation.
        params.height = params.width * 9 / 16;

        Animation animation = new ScaleAnimation(1, 0.6f, 1, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Applies the params computed before the animation started, captured as final for
                // this callback.
                holderLayout.setLayoutParams(params);
                videoView.setVideoLayout(4);
                mediaController.onExitPortraitFullScreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both views share one Animation instance, so they scale in step.
        holderLayout.startAnimation(animation);
        videoView.startAnimation(animation);
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    /**
     * Keys the saved position by record id when present, otherwise by URL, matching how playMedia
     * looks records up; currentRecord must be non-null.
     */
    public final void savePlaybackPosition(long position) {
        if (currentRecord.getId() != null) {
            PlaybackStore.from(getContext()).putById(currentRecord.getId(),
                    PlaybackStore.RecordKey.MEDIA_TIME, position);
        } else {
            PlaybackStore.from(getContext()).putByUrl(currentRecord.getUrl(),
                    PlaybackStore.RecordKey.MEDIA_TIME, position);
        }
    }

    /**
     * Persists the lock so restoreScreenLock can re-apply it after the view is recreated, pins the
     * current orientation and stops sensor-driven rotation. API 18 and above use
     * SCREEN_ORIENTATION_LOCKED, and older versions request the orientation that
     * Utils.getScreenOrientation reports. Requires orientationListener and mediaController to be
     * set.
     */
    public final void lockScreen(boolean performHapticFeedback) {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit().putBoolean("BaseFragment_key_lock_screen", true).apply();
        screenLocked = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            getActivity().setRequestedOrientation(Utils.getScreenOrientation(getActivity()));
        }
        orientationListener.disable();
        mediaController.onScreenLockChange(true, performHapticFeedback);
    }

    /**
     * A null record or URL only shows the error view. Otherwise live streams start at once.
     * On-demand records are saved to PlaybackStore unless already present, checked by id when one
     * exists and by URL otherwise, and any stored record then supplies the seek position. Passing
     * startIfSaved as true ignores the saved position.
     */
    public final void playMedia(MediaRecord mediaRecord, boolean startIfSaved) {
        if (mediaRecord != null && mediaRecord.getUrl() != null) {

            if (videoEntity.isLive()) {
                videoView.setLive(true);
            } else {
                videoView.setLive(false);
            }

            if (!TextUtils.isEmpty(mediaRecord.getTitle())) {
                videoView.setVideoPath(mediaRecord.getUrl(), mediaRecord.getTitle());
            } else {
                videoView.setVideoPath(mediaRecord.getUrl());
            }

            if (videoEntity.isLive()) {
                videoView.start();
            } else {
                if (mediaRecord.getId() != null) {
                    if (!PlaybackStore.from(getContext()).containsId(mediaRecord.getId())) {
                        PlaybackStore.from(getContext()).save(mediaRecord);
                    }
                } else {
                    if (currentRecord.getUrl() != null
                            && !PlaybackStore.from(getContext()).containsUrl(mediaRecord.getUrl())) {
                        PlaybackStore.from(getContext()).save(mediaRecord);
                    }
                }

                MediaRecord savedPlaybackRecord = null;
                // The lookup tries the id first and then the URL, so a record stored under either
                // key is found.
                if (PlaybackStore.from(getContext()).findById(mediaRecord.getId()) != null) {
                    savedPlaybackRecord = PlaybackStore.from(getContext()).findById(mediaRecord.getId());
                } else if (PlaybackStore.from(getContext()).findByUrl(mediaRecord.getUrl()) != null) {
                    savedPlaybackRecord = PlaybackStore.from(getContext()).findByUrl(mediaRecord.getUrl());
                }

                // Seeks before start, so playback begins at the restored position.
                if (savedPlaybackRecord != null && !startIfSaved) {
                    videoView.seekTo(savedPlaybackRecord.getPosition());
                }
                videoView.start();
            }

        } else {
            if (mediaController != null) {
                mediaController.showErrorView();
            }
        }
    }

    /**
     * Builds a type-1 VideoEntity from the arguments, tells the controller whether the media is
     * live, and creates currentRecord from the entity's id and URL as the key for saved positions.
     * mediaController is used here, so onCreateView must have run first.
     */
    public void playVideo(String url, String title, boolean isLive, boolean startIfSaved) {
        videoEntity = new VideoEntity();
        videoEntity.setType(1);
        videoEntity.setTitle(title);
        videoEntity.setLive(isLive);
        videoEntity.setCover(null);
        videoEntity.setUrl(url);
        setVideoEntity(videoEntity);
        mediaController.setIsLive(isLive);
        currentRecord = new MediaRecord(videoEntity.getId(), videoEntity.getUrl());
        playMedia(currentRecord, startIfSaved);
    }
}
