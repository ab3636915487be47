/*
 * Five destinations as constants, ordered by declaration, with no extra data.
 */
package com.renvanor.mpos.entities;

/**
 * Where a document is printed: the LAN printing agent, a Bluetooth printer, nowhere, the Adyen
 * terminal, or as an e-ticket.
 */
public enum PrintingType {
    DISPATCHER, DIRECT, NO_PRINTER, ADYEN, ETICKET
}
