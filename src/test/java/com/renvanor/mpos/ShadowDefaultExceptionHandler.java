/*
 * Replaces DefaultExceptionHandler.uncaughtException under Robolectric: the thread's name and the
 * stack trace go to standard error, and the process is not ended, so the test fails on what the
 * crash left broken.
 */
package com.renvanor.mpos;

import com.renvanor.mpos.controls.DefaultExceptionHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The app's crash handler ends the process for the system to start it again; the tests' JVM is not started
 * again, so under Robolectric the crash is printed and the test fails on what it broke.
 */
@Implements(DefaultExceptionHandler.class)
public class ShadowDefaultExceptionHandler {

    @Implementation
    protected void uncaughtException(Thread thread, Throwable throwable) {
        System.err.println("Uncaught exception in thread " + thread.getName() + ":");
        throwable.printStackTrace();
    }
}
