package com.example.game;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the example under Robolectric, where {@link ExampleRun} starts the stand-in server (which points the JVM's
 * http proxy setting at itself) and presses the example's buttons in turn with the inputs given here.
 * Usage: Launcher qy|huanjuyou|quick [account] [password] [real name] [ID number], or Launcher bz [account] [password] [amount]
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        // Robolectric loads this class again in its sandbox, so the arguments travel as a system property.
        System.setProperty("example.args", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String arg(int index, String fallback) {
        String[] args = System.getProperty("example.args", "").split("\n");
        return index < args.length && !args[index].isEmpty() ? args[index] : fallback;
    }
}
