/*
 * Single-method callback that reports only whether an operation succeeded.
 */
package com.dordavik.manager.net;

public interface CallStatus {
    void Success(boolean success);
}
