// Stand-in for Log4a's AbsAppender: level filter and interceptors, each appender on its own copy of the entry.
package me.pqpo.librarylog4a.appender;

import java.util.ArrayList;
import java.util.List;

import me.pqpo.librarylog4a.LogData;
import me.pqpo.librarylog4a.interceptor.Interceptor;

public abstract class AbsAppender {
    int level;
    final List<Interceptor> interceptors = new ArrayList<>();

    public void append(int logLevel, String tag, String msg) {
        if (logLevel < level) {
            return;
        }
        LogData data = new LogData(logLevel, tag, msg);
        for (Interceptor interceptor : interceptors) {
            if (!interceptor.intercept(data)) {
                return;
            }
        }
        doAppend(data.logLevel, data.tag, data.msg);
    }

    protected abstract void doAppend(int logLevel, String tag, String msg);

    public void flush() {
    }
}
