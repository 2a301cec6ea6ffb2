package com.peldeno.pini.testing;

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
 * Application.onCreate, and clears androidx.startup's AppInitializer before each test, as a new process would.
 */
public class ProviderInstallingTestEnvironment extends AndroidTestEnvironment {
    public ProviderInstallingTestEnvironment(
            @Named("runtimeSdk") Sdk runtimeSdk,
            @Named("compileSdk") Sdk compileSdk,
            ShadowProvider[] shadowProviders,
            TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        setInstallContentProviders(true);
    }

    @Override
    public void setUpApplicationState(String tmpDirName, Configuration configuration, AndroidManifest appManifest) {
        try {
            Field f = Class.forName("androidx.startup.AppInitializer").getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset androidx.startup.AppInitializer", e);
        }
        super.setUpApplicationState(tmpDirName, configuration, appManifest);
    }
}
