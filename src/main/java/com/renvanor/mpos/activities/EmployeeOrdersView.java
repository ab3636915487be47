/*
 * Display callbacks the employee orders presenter drives: the loading state, an error message, and
 * the loaded orders.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.reqres.EmployeeOrderResponse;

public interface EmployeeOrdersView {
    void showLoading();
    void showErrorMessage(int message);
    void showOrders(EmployeeOrderResponse response);
}
