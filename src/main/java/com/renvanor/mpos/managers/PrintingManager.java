/*
 * Holds session printing state in one eagerly created instance and answers whether printing is
 * configured for the four printing instances, reading each instance's choice and URL from
 * encrypted preferences. It also builds the inter-ticket message request with the app's service
 * context.
 */
package com.renvanor.mpos.managers;

import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.reqres.PrintInterTicketMessageRequest;
import com.renvanor.mpos.entities.reqres.PrintReportCriteria;
import com.renvanor.mpos.utils.Prefs;

/**
 * Printing set-up of the session: the printing agent of the point of sale, the criteria of the
 * report being printed, and whether the printing instances (printing_pref_*) are chosen.
 */
public class PrintingManager {
    private static final PrintingManager INSTANCE = new PrintingManager();
    private static final String[] INSTANCES = {"so", "skm", "rb", "co"};

    private String printingAgentUri;
    private PrintReportCriteria printReportCriteria;

    private PrintingManager() {
    }

    public static PrintingManager getInstance() {
        return INSTANCE;
    }

    public void setPrintingAgentUri(String printingAgentUri) {
        this.printingAgentUri = printingAgentUri;
    }

    public void setPrintReportCriteria(PrintReportCriteria criteria) {
        this.printReportCriteria = criteria;
    }

    /**
     * True when order, kitchen message, bill and checkout printing each have a choice (which may
     * be "no printing"), and a dispatcher choice has a printing agent (the point of sale's, else the
     * URL stored for that instance) to send to.
     */
    public boolean isPrintingInstanceSelected() {
        for (String instance : INSTANCES) {
            String choice = Prefs.getEncryptedString("printing_pref_" + instance);
            // The point of sale's agent, when set, overrides every stored per-instance URL.
            String agent = printingAgentUri != null && !printingAgentUri.isEmpty() ? printingAgentUri
                    : Prefs.getEncryptedString("printing_url_" + instance);
            // && binds tighter than ||, so this reads: no choice, or a dispatcher choice with no
            // agent. Example: printing_pref_rb is dispatcher_x, printingAgentUri is empty and
            // printing_url_rb is empty, so the loop returns false at rb without checking co; a
            // choice not starting with dispatcher_ needs no agent.
            if (choice == null || choice.isEmpty() || choice.startsWith("dispatcher_") && (agent == null || agent.isEmpty())) {
                return false;
            }
        }
        return true;
    }

    public PrintInterTicketMessageRequest createInterTicketMessageRequest(String tableId, String messageCode,
                                                                         String messageText) {
        return new PrintInterTicketMessageRequest(WaiterPadApplication.getServiceContext(), tableId,
                messageCode, messageText);
    }
}
