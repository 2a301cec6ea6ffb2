/*
 * Stores an Android Context for subclasses: attach returns -1 for null, otherwise saves it and
 * returns 0; lock is this object.
 */
package app.base;

import android.content.Context;

public abstract class ContextHolder {

    public Context context = null;

    public final Object lock = this;

    public int attach(Context context) {
        if (context == null) {
            return -1;
        }

        this.context = context;
        this.context.getResources();
        return 0;
    }
}
