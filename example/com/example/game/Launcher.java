package com.example.game;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.StandInServer;

/**
 * Starts the example: the stand-in server (which points the JVM's http proxy setting at itself), then the app
 * under Robolectric, where {@link ExampleRun} presses the example's buttons in turn with the inputs given here.
 * Usage: Launcher [qy|bz] [account] [password] [real name] [ID number]
 */
public final class Launcher {

    static String[] args = new String[0];

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Launcher.args = args;
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("[server] stand-in server on 127.0.0.1:" + StandInServer.start().port());
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String arg(int index, String fallback) {
        return index < args.length && !args[index].isEmpty() ? args[index] : fallback;
    }
}
