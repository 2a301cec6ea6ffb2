package app.media.config;

import android.content.Context;

/**
 * Video settings of calls. They are the SDK's fixed defaults; nothing in the SDK changes them.
 */
public class VideoConfig {

    public static VideoConfig instance = null;

    public Context context = null;

    public VideoConfig(Context context) {
        this.context = context;
    }

    public static synchronized VideoConfig getInstance(Context context) {
        if (instance == null) {
            instance = new VideoConfig(context);
        }
        return instance;
    }

    public boolean isColorEnhancement() {
        return true;
    }

    public int getImageQuality() {
        return 2;
    }

    public boolean isNack() {
        return true;
    }

    public boolean isTmmbr() {
        return true;
    }

    /**
     * The largest picture size offered for video calls.
     */
    public String getProfileLevel() {
        return "VGA";
    }
}
