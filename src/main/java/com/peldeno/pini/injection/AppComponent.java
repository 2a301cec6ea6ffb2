package com.peldeno.pini.injection;

import android.app.Application;

import com.peldeno.pini.MTApplication;

/**
 * AppComponent class for Dagger. Manages interfaces on Activity, Application and ViewModel levels.
 */
public interface AppComponent {
    void inject(MTApplication baseApplication);

    /**
     * Call setApplication before build(); the component takes its Application only from that call.
     */
    interface Builder {
        /**
         * Sets the application instance the component is built with.
         */
        AppComponent.Builder setApplication(Application application);
        AppComponent build();
    }
}
