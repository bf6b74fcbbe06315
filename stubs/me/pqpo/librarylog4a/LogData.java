// Stand-in for Log4a's LogData: one log entry as interceptors see (and may change) it.
package me.pqpo.librarylog4a;

public class LogData {
    public int logLevel;
    public String tag;
    public String msg;

    public LogData(int logLevel, String tag, String msg) {
        this.logLevel = logLevel;
        this.tag = tag;
        this.msg = msg;
    }
}
