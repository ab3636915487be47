/*
 * Payment-terminal settings that Gson reads into CommonSetting.getAdyenData(): sale id, API key,
 * terminal API URL, an AFP20 flag and a nested collection of AdyenTerminal entries. Nothing here
 * changes after parsing; callers reach each terminal through getAdyenTerminal().getTerminals().
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdyenData implements Serializable {

    @Expose
    @SerializedName("saleId")
    private String saleId;

    @Expose
    @SerializedName("apiKey")
    private String apiKey;

    /**
     * Boxed Boolean, so a missing key leaves null rather than false, and unboxing getAFP20()
     * without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName("AFP20")
    private Boolean AFP20;

    @Expose
    @SerializedName("adyenTerminal")
    private AdyenTerminalCollection adyenTerminal;

    @Expose
    @SerializedName("terminalApiUrl")
    private String terminalApiUrl;

    public String getSaleId() {
        return saleId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public Boolean getAFP20() {
        return AFP20;
    }

    public AdyenTerminalCollection getAdyenTerminal() {
        return adyenTerminal;
    }

    public String getTerminalApiUrl() {
        return terminalApiUrl;
    }

    /**
     * Wraps the "terminals" array one level down, matching the JSON nesting; the list is null when
     * the key is absent.
     */
    public static class AdyenTerminalCollection implements Serializable {

        @Expose
        @SerializedName("terminals")
        private ArrayList<AdyenTerminal> terminals;

        public ArrayList<AdyenTerminal> getTerminals() {
            return terminals;
        }
    }
}
