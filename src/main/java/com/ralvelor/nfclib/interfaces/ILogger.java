/*
 * Logging sink with five levels; the second method also carries a throwable alongside the message.
 */
package com.ralvelor.nfclib.interfaces;

/**
 * Logging interface used by the library.
 */
public interface ILogger {

    enum LogLevel {
        INFO, DEBUG, WARNING, ERROR, SEVERE
    }

    void log(LogLevel level, String tag, String message);

    void logWithThrowable(LogLevel level, String tag, String message, Throwable throwable);
}
