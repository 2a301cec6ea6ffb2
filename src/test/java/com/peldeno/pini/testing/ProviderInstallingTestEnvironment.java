/*
 * Extends Robolectric's test environment so each test's application state starts as in a fresh
 * process. The manifest's content providers are installed, and androidx.startup's cached
 * AppInitializer is cleared before the application is set up. ProcessLifecycleOwner's counters and
 * state are reset afterwards. The order matters: the initializer must be null before
 * super.setUpApplicationState runs the providers, and the lifecycle owner is reset after that,
 * overriding whatever the setup left in it.
 */
package com.peldeno.pini.testing;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import java.lang.reflect.Field;
import javax.inject.Named;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;

/**
 * The host's part a device does and Robolectric 4.18.1 leaves out: it creates the manifest's
 * &lt;provider&gt;s (androidx.startup's InitializationProvider, so ProcessLifecycleOwner runs) before
 * Application.onCreate, and clears androidx.startup's AppInitializer and ProcessLifecycleOwner before each test, as a new process would.
 */
public class ProviderInstallingTestEnvironment extends AndroidTestEnvironment {
    public ProviderInstallingTestEnvironment(
            @Named("runtimeSdk") Sdk runtimeSdk,
            @Named("compileSdk") Sdk compileSdk,
            ShadowProvider[] shadowProviders,
            TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        // Makes the superclass create the manifest's providers during setUpApplicationState;
        // without it InitializationProvider would not run.
        setInstallContentProviders(true);
    }

    /**
     * Writes a private instance field by name. getDeclaredField looks only at the target's own
     * class, so a field declared in a superclass throws NoSuchFieldException, which the caller
     * turns into IllegalStateException.
     */
    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Override
    public void setUpApplicationState(String tmpDirName, Configuration configuration, AndroidManifest appManifest) {
        try {
            // Nulling the static sInstance means the providers started by super find no
            // AppInitializer left from an earlier test in the same sandbox.
            Field f = Class.forName("androidx.startup.AppInitializer").getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset androidx.startup.AppInitializer", e);
        }
        super.setUpApplicationState(tmpDirName, configuration, appManifest);
        try {
            // ProcessLifecycleOwner is a static singleton too: a new process starts with no activity counted
            LifecycleOwner owner = ProcessLifecycleOwner.get();
            set(owner, "startedCounter", 0);
            set(owner, "resumedCounter", 0);
            set(owner, "pauseSent", true);
            set(owner, "stopSent", true);
            ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset androidx.lifecycle's ProcessLifecycleOwner", e);
        }
    }
}
