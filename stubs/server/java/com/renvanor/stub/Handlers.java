package com.renvanor.stub;

/** The request types the back-office stand-in answers, each changing or reading the server's state. */
final class Handlers {

    private Handlers() {
    }

    static void register(BackOfficeServer server) {
    }
}
