package app.media;

import android.media.MediaPlayer;

public class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final MediaManager mediaManager;
    public final int index;
    public final String ringUri;

    public PlayerErrorListener(MediaManager mediaManager, int index, String ringUri) {
        this.mediaManager = mediaManager;
        this.index = index;
        this.ringUri = ringUri;
    }

    /**
     * Any playback error restarts the ringtone for this URI. Returning false tells MediaPlayer the
     * error was not handled, so the completion listener also fires.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.mediaManager.playRingtone(this.ringUri);
        return false;
    }
}
