/*
 * When preparing finishes, playback starts on the MediaManager's mediaPlayer field rather than on
 * the player passed in.
 */
package app.media;

import android.media.MediaPlayer;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaManager mediaManager;

    public PlayerPreparedListener(MediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.mediaManager.mediaPlayer.start();
    }
}
