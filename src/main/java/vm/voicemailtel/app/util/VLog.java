/*
 * Wraps android.util.Log behind one static switch: each public method forwards its tag and text
 * with a level code to log. log writes nothing unless debug is true, and otherwise calls the
 * matching Log method.
 */
package vm.voicemailtel.app.util;

import android.util.Log;

/**
 * 日志
 */
public class VLog {
    /**
     * Off by default, so all logging is dropped until some caller sets this to true; one flag is
     * shared by every caller in the process.
     */
    public static boolean debug = false;

    /**
     * Private codes used only inside this class to pick the Log method in the switch below.
     */
    private static final int LEVEL_INFO = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_WARN = 2;
    private static final int LEVEL_ERROR = 3;
    private static final int LEVEL_VERBOSE = 4;
    private static final int LEVEL_WTF = 5;

    public static void i(String tag, String content) {
        log(tag, content, LEVEL_INFO);
    }

    public static void d(String tag, String content) {
        log(tag, content, LEVEL_DEBUG);
    }

    public static void w(String tag, String content) {
        log(tag, content, LEVEL_WARN);
    }

    public static void e(String tag, String content) {
        log(tag, content, LEVEL_ERROR);
    }

    public static void v(String tag, String content) {
        log(tag, content, LEVEL_VERBOSE);
    }

    public static void wtf(String tag, String content) {
        log(tag, content, LEVEL_WTF);
    }

    private static void log(String tag, String content, int level) {
        if (!debug) {
            return;
        }
        // A null message is written as the text null rather than passed on.
        if (content == null) {
            content = "null";
        }
        switch (level) {
            case LEVEL_INFO:
                Log.i(tag, content);
                break;
            case LEVEL_DEBUG:
                Log.d(tag, content);
                break;
            case LEVEL_WARN:
                Log.w(tag, content);
                break;
            case LEVEL_ERROR:
                Log.e(tag, content);
                break;
            case LEVEL_VERBOSE:
                Log.v(tag, content);
                break;
            case LEVEL_WTF:
                Log.wtf(tag, content);
                break;
            // Unreachable from the public methods, which pass only the six codes above.
            default:
                break;
        }
    }
}
