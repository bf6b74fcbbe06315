// Stand-in for Log4a's DateFileFormatter: "yyyy-MM-dd HH:mm:ss.SSS L/tag: msg" plus a line break.
package me.pqpo.librarylog4a.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFileFormatter implements Formatter {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    public String format(int logLevel, String tag, String msg) {
        return dateFormat.format(new Date()) + " " + "??VDIWEA".charAt(Math.max(0, Math.min(logLevel, 7)))
                + "/" + tag + ": " + msg + "\n";
    }
}
