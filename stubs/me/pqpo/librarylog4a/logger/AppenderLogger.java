// Stand-in for Log4a's AppenderLogger: passes each entry to all its appenders.
package me.pqpo.librarylog4a.logger;

import java.util.ArrayList;
import java.util.List;

import me.pqpo.librarylog4a.appender.AbsAppender;

public class AppenderLogger implements Logger {
    private final List<AbsAppender> appenders = new ArrayList<>();

    @Override
    public void println(int logLevel, String tag, String msg) {
        for (AbsAppender appender : appenders) {
            appender.append(logLevel, tag, msg);
        }
    }

    @Override
    public void flush() {
        for (AbsAppender appender : appenders) {
            appender.flush();
        }
    }

    public static class Builder {
        private final AppenderLogger logger = new AppenderLogger();

        public Builder addAppender(AbsAppender appender) {
            logger.appenders.add(appender);
            return this;
        }

        public AppenderLogger create() {
            return logger;
        }
    }
}
