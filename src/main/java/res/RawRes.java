package res;

import com.peldeno.pini.managers.R;

/**
 * Raw resources the SDK plays.
 */
public final class RawRes {
    public static final int incomingRing = R.raw.ring;

    private RawRes() {
    }
}
