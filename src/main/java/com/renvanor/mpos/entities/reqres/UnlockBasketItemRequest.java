/*
 * Request body listing the lock tickets to release; it has no constructor of its own, so the
 * tickets are given through the setter.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.LockTicket;

import java.util.List;

public class UnlockBasketItemRequest extends CommonRequest {

    @Expose
    @SerializedName("lockTickets")
    private List<LockTicket> lockTickets;

    public void setLockTickets(List<LockTicket> lockTickets) {
        this.lockTickets = lockTickets;
    }
}
