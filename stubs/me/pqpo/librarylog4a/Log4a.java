// Stand-in for Log4a's static front (me.pqpo.librarylog4a): hands each line to the logger set by setLogger.
package me.pqpo.librarylog4a;

import android.util.Log;

import me.pqpo.librarylog4a.logger.Logger;

public class Log4a {
    public static final int DEBUG = Log.DEBUG;

    private static Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    private static void println(int level, String tag, String msg) {
        if (logger != null) {
            logger.println(level, tag, msg);
        }
    }

    public static void flush() {
        if (logger != null) {
            logger.flush();
        }
    }
}
