package app.media;

import android.media.MediaPlayer;

public class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final MediaManager player;
    public final int index;
    public final String tag;

    public PlayerErrorListener(MediaManager mediaManager, int index, String tag) {
        this.player = mediaManager;
        this.index = index;
        this.tag = tag;
    }

    /**
     * Any playback error restarts the ringtone for this tag. Returning false tells MediaPlayer the
     * error was not handled, so the completion listener also fires.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.player.playRingtone(this.tag);
        return false;
    }
}
