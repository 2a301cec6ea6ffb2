/*
 * Hooks dependency injection into the app's lifecycle. init builds the component, injects the
 * application and registers activity callbacks. From then on, each created activity that
 * implements HasAndroidInjector is injected through AndroidInjection, and each FragmentActivity
 * gets fragment callbacks on its support fragment manager. All work runs on the single INSTANCE;
 * the static inject only forwards to it.
 */
package com.peldeno.pini.injection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.peldeno.pini.MTApplication;

import dagger.android.AndroidInjection;
import dagger.android.HasAndroidInjector;

/**
 * Injector class for Android
 */
public final class ActivityInjector {

    /**
     * The one instance that init and the static inject work on; the private constructor keeps it
     * the only one.
     */
    public static final ActivityInjector INSTANCE = new ActivityInjector();

    private ActivityInjector() {}

    /**
     * Injects each activity when it is created
     */
    public static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Runs for every activity the application creates once init has registered these
         * callbacks, so an activity's fields are set during its super.onCreate call.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityInjector.inject(ActivityInjector.INSTANCE, activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    public static final class FragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {

        }
    }

    private void injectAndroid(Activity base) {
        if (base instanceof HasAndroidInjector) {
            // AndroidInjection finds the injector through the activity's Application, so this only
            // works after init has injected the application.
            AndroidInjection.inject(base);
        }

        // A new callbacks object is registered on each activity creation; the true flag also
        // covers fragments held in child fragment managers.
        if (base instanceof FragmentActivity) {
            ((FragmentActivity) base).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentCallbacks(), true);
        }
    }

    /**
     * The order is required: the application gets its injector before any activity callback can
     * ask for it. A second call would build a second component and register the callbacks twice.
     */
    public final void init(MTApplication baseApplication) {
        DaggerAppComponent.builder().setApplication(baseApplication).build().inject(baseApplication);
        baseApplication.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    /**
     * Injects through the given instance.
     */
    public static final void inject(ActivityInjector injector, Activity base) {
        injector.injectAndroid(base);
    }
}
