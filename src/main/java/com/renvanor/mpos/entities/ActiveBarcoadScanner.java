/*
 * Gson model whose fields map to capitalized JSON keys:
 * {"Session":{"Id","Type"},"Operation":[{"Type","TimeoutMs"}]}. @Expose matters when Gson is built
 * to exclude unannotated fields.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of the Adyen terminal admin request that switches on its barcode scanner.
 */
public class ActiveBarcoadScanner {

    @Expose
    @SerializedName("Session")
    public Session session;

    @Expose
    @SerializedName("Operation")
    public List<Operation> operation;

    public static class Session {

        @Expose
        @SerializedName("Id")
        public int id;

        @Expose
        @SerializedName("Type")
        public String type;
    }

    public static class Operation {

        @Expose
        @SerializedName("Type")
        public String type;

        @Expose
        @SerializedName("TimeoutMs")
        public int timeoutMs;
    }
}
