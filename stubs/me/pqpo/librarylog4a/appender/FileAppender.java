// Stand-in for Log4a's FileAppender: appends each formatted entry to the log file at once, so it
// needs no mmap buffer file (buffer path, size and compression are taken and not used).
package me.pqpo.librarylog4a.appender;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

import me.pqpo.librarylog4a.formatter.Formatter;
import me.pqpo.librarylog4a.interceptor.Interceptor;

/**
 * Nothing is held back between calls, so flush, left as AbsAppender's empty method, has no work
 * here, whereas the library's FileAppender keeps entries in a memory-mapped buffer until they are
 * flushed.
 */
public class FileAppender extends AbsAppender {
    private String logFilePath;
    private Formatter formatter;

    @Override
    protected synchronized void doAppend(int logLevel, String tag, String msg) {
        String line = formatter != null ? formatter.format(logLevel, tag, msg) : tag + ": " + msg + "\n";
        try (FileWriter writer = new FileWriter(logFilePath, true)) {
            writer.write(line);
        } catch (IOException e) {
            Log.e("Log4a", "cannot write " + logFilePath, e);
        }
    }

    public static class Builder {
        private final FileAppender appender = new FileAppender();

        public Builder(Context context) {
        }

        public Builder setLogFilePath(String path) {
            appender.logFilePath = path;
            return this;
        }

        public Builder setLevel(int level) {
            appender.level = level;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            appender.interceptors.add(interceptor);
            return this;
        }

        public Builder setBufferFilePath(String path) {
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            appender.formatter = formatter;
            return this;
        }

        public Builder setCompress(boolean compress) {
            return this;
        }

        public Builder setBufferSize(int size) {
            return this;
        }

        public FileAppender create() {
            return appender;
        }
    }
}
