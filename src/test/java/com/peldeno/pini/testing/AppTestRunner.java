/*
 * Supplies a Robolectric runner that builds each sandbox through ProviderInstallingTestEnvironment
 * instead of the default test environment.
 */
package com.peldeno.pini.testing;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.util.inject.Injector;

/** RobolectricTestRunner whose sandbox creates the manifest's content providers (see ProviderInstallingTestEnvironment). */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * Built once and shared by every runner; defaultInjector keeps Robolectric's usual bindings
     * and replaces only the environment spec.
     */
    private static final Injector INJECTOR = defaultInjector()
            .bind(AndroidSandbox.TestEnvironmentSpec.class,
                    new AndroidSandbox.TestEnvironmentSpec(ProviderInstallingTestEnvironment.class))
            .build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }
}
