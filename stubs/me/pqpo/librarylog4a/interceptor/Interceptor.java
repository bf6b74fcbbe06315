// Stand-in for Log4a's Interceptor: may change an entry; returning false drops it.
package me.pqpo.librarylog4a.interceptor;

import me.pqpo.librarylog4a.LogData;

public interface Interceptor {
    boolean intercept(LogData logData);
}
