// Stand-in for Log4a's Formatter: turns an entry into the text written to a file.
package me.pqpo.librarylog4a.formatter;

public interface Formatter {
    String format(int logLevel, String tag, String msg);
}
