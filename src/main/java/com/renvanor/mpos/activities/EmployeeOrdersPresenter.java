/*
 * Forwards order screen events to its EmployeeOrdersView: a refresh only shows the loading state,
 * and a loaded response is passed on unchanged for display.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.reqres.EmployeeOrderResponse;

public class EmployeeOrdersPresenter {
    private final EmployeeOrdersView view;

    public EmployeeOrdersPresenter(EmployeeOrdersView view) {
        this.view = view;
    }

    public void refreshOrders() {
        view.showLoading();
    }

    public void onOrdersLoaded(EmployeeOrderResponse response) {
        view.showOrders(response);
    }
}
