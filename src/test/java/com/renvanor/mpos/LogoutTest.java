/*
 * Covers the log-out screen opened from the dashboard menu, which asks for counted cash, a choice
 * between closing and keeping the shift, and the cashier's PIN. Closing the shift ends it on the
 * server with the counted cash once the confirm dialog is answered. A wrong PIN raises an alert,
 * and open tables under the cashier stop the close with a dialog listing them. Keeping the shift
 * goes back to log-in and leaves the shift open on the server.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.activities.LogoutActivity;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.LogoutDialog;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Anna, logged in at the Restaurant, opens the log-out screen from the dashboard's menu. */
    private LogoutActivity openLogout() {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        Flows.menu(dashboard, LanguageManager.getInstance().getLogout());
        LogoutActivity logout = (LogoutActivity) Flows.start(Flows.nextScreen(dashboard));
        EditText cash = logout.findViewById(R.id.edtCash);
        // The cash field is filled asynchronously when the screen loads its data, so waiting for
        // it means the screen is ready before any test types into it.
        Device.waitFor(() -> cash.getText().length() > 0);
        return logout;
    }

    private static void submit(LogoutActivity logout, int choice, String pin) {
        // The choice is a radio button id, either close or keep shift, and the PIN goes into the
        // waiter PIN field before OK is clicked.
        logout.findViewById(choice).performClick();
        ((EditText) logout.findViewById(R.id.edtWaiterPin)).setText(pin);
        logout.findViewById(R.id.btnOk).performClick();
    }

    /** Anna's sales shift as the server holds it. */
    private JsonObject shift() {
        // The shift is looked up by the cashier's employee id, and each call reads the server
        // again, so later calls see updated fields.
        return StandIn.find(server, "salesShifts", "employeeId", "e2b4c6d8-1a3f-4b5c-8d7e-9f0a1b2c3d01");
    }

    @Test
    public void closingTheShiftWithoutPrintingEndsItAndReturnsToLogIn() {
        LogoutActivity logout = openLogout();
        ((EditText) logout.findViewById(R.id.edtCash)).setText("12.5");
        submit(logout, R.id.rbCloseShift, "1234");
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
        // Cancel on the confirm dialog still lets the close go through without printing, and the
        // screen then moves to log-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();

        assertEquals(LoginActivity.class.getName(), Flows.nextScreen(logout).getComponent().getClassName());
        // A set close timestamp and the typed 12.5 as closing cash show that the server closed the
        // shift.
        assertFalse(shift().get("closeTimestamp").isJsonNull());
        assertEquals(12.5, shift().getAsJsonObject("closingBalance").get("cash").getAsDouble(), 0);
    }

    @Test
    public void keepingTheShiftKeepsItOpenWhileAWrongPinOrOpenTablesStopTheLogout() throws Exception {
        LogoutActivity logout = openLogout();
        submit(logout, R.id.rbCloseShift, "2468");
        Device.waitFor(() -> LanguageManager.getInstance().getAuthenticateFailed().equals(Flows.alert()));

        // A one-item order on table 3 for this cashier, placed straight on the server, is what
        // stops the shift from closing below.
        Tables.order(url, Tables.ANNA, Tables.table(3), 1);
        submit(logout, R.id.rbCloseShift, "1234");
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        Dialog blocked = ShadowDialog.getLatestDialog();
        RecyclerView tables = blocked.findViewById(R.id.tableRecyclerView);
        // The blocking dialog lists exactly that one table.
        assertEquals(1, tables.getAdapter().getItemCount());

        // Keeping the shift is accepted even with that table open, and the shift's close timestamp
        // stays null.
        submit(logout, R.id.rbKeepShift, "1234");
        assertEquals(LoginActivity.class.getName(), Flows.nextScreen(logout).getComponent().getClassName());
        assertTrue(shift().get("closeTimestamp").isJsonNull());
    }
}
