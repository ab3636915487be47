/*
 * Cashier logout request: the constructor takes the point of sale, the employee, whether to close
 * the shift, and the closing balances for cash, card, invoice and credit.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class LogoutCashierRequest extends CommonRequest {

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("closeShift")
    private boolean closeShift;

    /**
     * The balances are doubles, so sums such as 0.1 + 0.2 come out as 0.30000000000000004, and
     * there is no null to mark a missing balance.
     */
    @Expose
    @SerializedName("endBalanceCash")
    private double endBalanceCash;

    @Expose
    @SerializedName("endBalanceCard")
    private double endBalanceCard;

    @Expose
    @SerializedName("endBalanceInvoice")
    private double endBalanceInvoice;

    @Expose
    @SerializedName("endBalanceCredit")
    private double endBalanceCredit;

    public LogoutCashierRequest(ServiceContext context, String pointOfSaleId, String employeeId,
            boolean closeShift, double endBalanceCash, double endBalanceCard,
            double endBalanceInvoice, double endBalanceCredit) {
        this.context = context;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.closeShift = closeShift;
        this.endBalanceCash = endBalanceCash;
        this.endBalanceCard = endBalanceCard;
        this.endBalanceInvoice = endBalanceInvoice;
        this.endBalanceCredit = endBalanceCredit;
    }
}
