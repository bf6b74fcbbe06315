// Stand-in for Log4a's Logger interface: what Log4a.setLogger takes.
package me.pqpo.librarylog4a.logger;

public interface Logger {
    void println(int logLevel, String tag, String msg);

    void flush();
}
