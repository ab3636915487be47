/*
 * Describes a ticket printer by number and numeric type, serialized as PrinterNr and PrinterType,
 * with the model text kept in a field that has no @Expose. The Configuration constructor derives
 * the type from the model text.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketPrinter {
	@Expose
	@SerializedName("PrinterNr")
	private int printerNr;
	@Expose
	@SerializedName("PrinterType")
	private int printerType;
    private String printerModel;

	public TicketPrinter(int nr, int type, String model) {
		this.printerNr = nr;
		this.printerType = type;
        this.printerModel = model;
	}
	
	/**
	 * Checks the model text in the order TM-T88, TM-P80, TM-P60, and falls back to TM_U220, so a
	 * model containing "TM-P80" gets type 3. ordinal() equals each constant's code only because
	 * TicketPrinterType declares codes 0 to 3 in declaration order.
	 */
	public TicketPrinter(Configuration configuration) {
	    this.printerNr = configuration.getPrinterNr();
        if (configuration.getPrinterModel().contains("TM-T88")) {
            this.printerType = TicketPrinterType.TM_T88.ordinal();
        } else if (configuration.getPrinterModel().contains("TM-P80")) {
            this.printerType = TicketPrinterType.TM_P80.ordinal();
        } else if (configuration.getPrinterModel().contains("TM-P60")) {
            this.printerType = TicketPrinterType.TM_P60.ordinal();
        } else {
            this.printerType = TicketPrinterType.TM_U220.ordinal();
        }
        this.printerModel = configuration.getPrinterModel();
    }

	public int getPrinterNr() {
		return printerNr;
	}
	
	public int getPrinterType() {
		return printerType;
	}
	
	public void setPrinterNr(int nr) {
		this.printerNr  = nr;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}
}
