/*
 * Robolectric test of printing a bill to a Bluetooth printer. With Bluetooth printing chosen and
 * no printer connected, asking for table 3's bill opens the device picker. The picker asks for
 * Bluetooth to be turned on, lists the bonded printer and one found nearby, and connects to the
 * one tapped. The bill must then arrive on the connected socket. Choosing a printer model in the
 * settings afterwards must store the model and clear the app's shared socket.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.BluetoothWrapperActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {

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
        // The socket is a static field on the application, so it is cleared after each test to
        // keep a connection from leaking into the next one.
        WaiterPadApplication.bluetoothSocket = null;
        server.stop();
    }

    @Test
    public void theTappedPrinterGetsTheSocketAndChoosingAModelDropsIt() throws Exception {
        // Puts an order on table 3 for Anna, so there is a bill to request.
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        DashboardActivity dashboard = Tables.dashboard(url, "Anna Peeters", "1234");
        Printers.choose(dashboard, Printers.NONE, Printers.NONE, Printers.DIRECT, Printers.NONE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Counter printer");
        // Only the counter printer is bonded, so it fills the first row and the found printer
        // comes after it.
        shadowOf(adapter).setBondedDevices(Set.of(printer));

        // the bill of table 3, to be printed on the Bluetooth printer while none is connected: the app asks for one
        Tables.sheet(dashboard, "3", LanguageManager.getInstance().getRequestBill());
        BluetoothWrapperActivity screen = CheckoutFlows.open(dashboard, BluetoothWrapperActivity.class);
        ShadowActivity.IntentForResult enable = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // Answering the enable request with RESULT_OK lets the screen go on to list devices.
        shadowOf(screen).receiveResult(enable.intent, Activity.RESULT_OK, null);
        BluetoothDevice nearby = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(nearby).setName("Terrace printer");
        // The ACTION_FOUND broadcast stands for discovery finding the terrace printer; idling the
        // looper delivers it to the screen.
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.bluetoothRv);
        // Measuring and laying out the list creates its view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Terrace printer", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txtBluetoothName)).getText().toString());
        // Tapping row 0 picks the bonded counter printer, and the screen finishes once the socket
        // is connected.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Device.waitFor(screen::isFinishing);
        BluetoothSocket socket = WaiterPadApplication.bluetoothSocket;
        assertTrue(socket.isConnected());
        // Listening starts before the result goes back to the dashboard, so the whole printed bill
        // is captured.
        Printers printed = Printers.listen(socket);
        CheckoutFlows.returnResult(dashboard, screen);
        // "TOTAL" in the received text shows that the bill went out over this socket.
        Device.waitFor(() -> printed.text().contains("TOTAL"));

        SettingsActivity settings = Flows.settings(dashboard, LanguageManager.getInstance().getPrinter());
        settings.findViewById(R.id.llBluetooth).performClick();
        Dialog models = ShadowDialog.getLatestDialog();
        models.findViewById(R.id.tvEpsonP60).performClick();
        models.findViewById(R.id.okBtn).performClick();
        // The chosen model is stored encrypted as "TM-P60", and the settings label shows the
        // matching string resource.
        assertEquals("TM-P60", Prefs.getEncryptedString("selected_bluetooth_printer"));
        assertEquals(settings.getString(R.string.epson_tm60),
                ((TextView) settings.findViewById(R.id.lblBluetoothPrinter)).getText().toString());
        // Choosing a model must drop the socket still held for the earlier printer.
        assertNull(WaiterPadApplication.bluetoothSocket);
    }
}
