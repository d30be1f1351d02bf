package media.player.core.callback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Told of the player's events by its host screen.
 */
public interface PlayerListener {
    /**
     * what and extra carry IMediaPlayer's info code and its value.
     */
    void onInfo(IMediaPlayer player, int what, int extra);

    void onComplete();

    void refresh(boolean live);

    void onResumeDemand();
}
