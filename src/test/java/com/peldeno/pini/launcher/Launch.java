package com.peldeno.pini.launcher;

import com.peldeno.pini.testing.AppTestRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;

/**
 * Plain main() that starts the app in a Robolectric sandbox: Robolectric has no public API that builds a
 * sandbox outside a JUnit runner, so this runs the runner on {@link AppSession}, which starts the app as a
 * launcher does and obeys the commands given as arguments.
 *
 *   mvn -q test-compile exec:exec@launch -Dlaunch.args="dump click:mainImage shot:target/launch/grid.png"
 */
public final class Launch {
    private Launch() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // AppSession runs in Robolectric's sandbox class loader; the arguments go over as a system property
        System.setProperty("app.launch.args", String.join("\n", args));

        List<Failure> failures = new ArrayList<>();
        RunNotifier notifier = new RunNotifier();
        notifier.addListener(new RunListener() {
            @Override public void testFailure(Failure failure) { failures.add(failure); }
        });
        new AppTestRunner(AppSession.class).run(notifier);

        for (Failure f : failures) {
            System.err.println("app session failed: " + f.getMessage());
            f.getException().printStackTrace();
        }
        // Robolectric keeps non-daemon threads (main looper, executors) alive: leave explicitly
        System.exit(failures.isEmpty() ? 0 : 1);
    }
}
