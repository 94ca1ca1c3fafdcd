/*
 * Writes SDK messages to android.util.Log at the priority of the method called; fatal maps to
 * ASSERT. One volatile switch, shared by all threads, turns every level off at once. It starts on.
 */
package com.lanlevel.nxsignal.logging;

import android.util.Log;

/**
 * The SDK's log: each call formats its message with String.format and writes it through
 * android.util.Log, while console output is on.
 */
public class NxLogger {

    private static volatile boolean isOutputLoggingToConsole = true;

    public static void setIsOutputLoggingToConsole(boolean outputLoggingToConsole) {
        isOutputLoggingToConsole = outputLoggingToConsole;
    }

    public static void verbose(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    public static void fatal(String tag, String format, Object... args) {
        log(Log.ASSERT, tag, format, args);
    }

    private static void log(int priority, String tag, String format, Object... args) {
        if (isOutputLoggingToConsole) {
            // String.format runs only while output is on, so a call made while logging is off does
            // no formatting; a %s argument that is null prints as "null".
            Log.println(priority, tag, String.format(format, args));
        }
    }
}
