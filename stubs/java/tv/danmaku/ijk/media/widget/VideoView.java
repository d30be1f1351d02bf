/*
 * Stand-in for ijkplayer's VideoView widget (never published in a registry). The decoding is
 * handed to the platform's MediaPlayer; this view keeps the player's state (layout mode, live,
 * position) and reports its events through the ijkplayer listener types.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView implements IMediaPlayer {
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    private long pendingSeek;
    private int videoLayout;
    private boolean live;
    private String title;
    private MediaController mediaController;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            // The surface going away does nothing in this stub, while ijkplayer's VideoView
            // releases its player at this point; here the decoder lives on until release.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public void setVideoPath(String path) {
        setVideoPath(path, null);
    }

    /**
     * Opens the video; it starts once prepared if start was asked for before that.
     */
    public void setVideoPath(String path, String title) {
        release(true);
        this.title = title;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (infoListener != null) {
                infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
            if (pendingSeek > 0) {
                mp.seekTo((int) pendingSeek);
            }
            if (playWhenPrepared) {
                mp.start();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(this, what, extra));
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(this, what, extra));
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        });
        try {
            player.setDataSource(path);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            if (errorListener != null) {
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : pendingSeek;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            prepared = false;
        }
    }

    /**
     * Frees the decoder; with clearTarget the view forgets what it played too.
     */
    public void release(boolean clearTarget) {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        if (clearTarget) {
            playWhenPrepared = false;
            pendingSeek = 0;
        }
    }

    public int getVideoLayout() {
        return videoLayout;
    }

    public void setVideoLayout(int layout) {
        videoLayout = layout;
        requestLayout();
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * The controller is only stored in this stub and is never attached, shown or told of playback,
     * while ijkplayer's VideoView attaches it to the view.
     */
    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }
}
