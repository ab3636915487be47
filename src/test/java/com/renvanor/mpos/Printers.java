package com.renvanor.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.PrintingInstanceActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.entities.PrintingInstanceType;
import com.renvanor.mpos.fragments.PrintingInstanceFragment;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The printing instances chosen on their screen, and a Bluetooth printer connected the way BluetoothWrapperActivity
 * leaves it, and what it has received.
 */
final class Printers {

    /** Printing choices of a ticket type; any other choice is the address of a printing agent. */
    static final String NONE = "none";
    static final String DIRECT = "direct";

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private Printers() {
    }

    /**
     * Opens the printing instances from the settings' printer tab (the screen's side menu, the settings PIN) and
     * chooses the printing of orders, kitchen messages, bills and checkouts (NONE, DIRECT or an agent's address,
     * checked with the tick), no access ticket printing; saves with OK and goes back to the screen.
     */
    static void choose(Activity screen, String order, String message, String bill, String checkout) {
        SettingsActivity settings = Flows.settings(screen, LanguageManager.getInstance().getPrinter());
        settings.findViewById(R.id.llPrintingInstance).performClick();
        PrintingInstanceActivity instances = (PrintingInstanceActivity) Flows.start(Flows.nextScreen(settings));
        String[] choices = {order, message, bill, checkout};
        String[] keys = {"so", "skm", "rb", "co"};
        for (int i = 0; i < choices.length; i++) {
            View page = tab(instances, i);
            if (NONE.equals(choices[i]) || DIRECT.equals(choices[i])) {
                click(page, NONE.equals(choices[i]) ? R.id.llNoPrinting : R.id.llDirectPrinting);
            } else {
                click(page, R.id.dispatcherPrintingRL);
                checkAgent(page, choices[i]);
                String key = "printing_url_" + keys[i];
                String url = "http://" + choices[i];
                Device.waitFor(() -> Prefs.getEncryptedString(key).equals(url));
            }
        }
        View access = tab(instances, 4);
        if (access.findViewById(R.id.llNoPrinting).isShown()) {
            click(access, R.id.llNoPrinting);
        } else {
            click(access, R.id.llDirectPrinting);
            click(access, R.id.rlAccessDirect);
        }
        // OK logs the cashier in again in the background when an agent prints: its reply is waited for.
        boolean agent = false;
        for (String choice : choices) {
            agent |= !NONE.equals(choice) && !DIRECT.equals(choice);
        }
        int logged = SettingsTest.appLog().length();
        save(instances);
        if (agent) {
            Device.waitFor(() -> SettingsTest.appLog().substring(logged).contains("Response (LoginCashier)"));
            long replied = System.currentTimeMillis();
            Device.waitFor(() -> System.currentTimeMillis() > replied + 100);
        }
        ShadowToast.reset();
        Flows.back(settings, screen);
    }

    /** Shows the tab of the printing-instance screen at that position (order, message, bill, checkout, access) and returns its page. */
    static View tab(PrintingInstanceActivity screen, int position) {
        ((ViewPager) screen.findViewById(R.id.SettingViewPager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrintingInstanceFragment
                    && ((PrintingInstanceFragment) fragment).instanceType == PrintingInstanceType.values()[position]) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + PrintingInstanceType.values()[position]);
    }

    static void click(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the agent's address and taps the tick that checks it. */
    static void checkAgent(View page, String address) {
        ((EditText) page.findViewById(R.id.edtUrl)).setText(address);
        click(page, R.id.imgSaveDispatcher);
    }

    /** Opens the serial socket to a paired printer, keeps it in the application and reads what is written to it. */
    static Printers connectBluetooth() throws IOException {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        socket.connect();
        WaiterPadApplication.bluetoothSocket = socket;
        return listen(socket);
    }

    /** The text the printer got so far (ESC/POS commands left in). */
    String text() {
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Opens the printing instances from the settings' printer tab (the screen's side menu, the settings PIN). */
    static PrintingInstanceActivity instances(Activity screen) {
        SettingsActivity settings = Flows.settings(screen, LanguageManager.getInstance().getPrinter());
        settings.findViewById(R.id.llPrintingInstance).performClick();
        return (PrintingInstanceActivity) Flows.start(Flows.nextScreen(settings));
    }

    /** Reads what the app writes to the printer's socket (a connected one, as BluetoothWrapperActivity leaves it). */
    static Printers listen(BluetoothSocket socket) throws IOException {
        Printers printer = new Printers();
        InputStream in = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    synchronized (printer.received) {
                        printer.received.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // the socket was closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        return printer;
    }

    /**
     * Opens the printing instances as choose does, taps the row with that id on the tab at that position (order,
     * message, bill, checkout, access; e.g. R.id.rbAdyenPrinting for the card terminal), saves with OK and goes back
     * to the screen; the other tabs keep what was chosen on them before (no agent among them).
     */
    static void choose(Activity screen, int position, int row) {
        SettingsActivity settings = Flows.settings(screen, LanguageManager.getInstance().getPrinter());
        settings.findViewById(R.id.llPrintingInstance).performClick();
        PrintingInstanceActivity instances = (PrintingInstanceActivity) Flows.start(Flows.nextScreen(settings));
        click(tab(instances, position), row);
        save(instances);
        ShadowToast.reset();
        Flows.back(settings, screen);
    }

    /** Saves the printing instances with OK; the screen closes when they are accepted. */
    private static void save(PrintingInstanceActivity instances) {
        instances.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (!instances.isFinishing()) {
            throw new AssertionError("printing instances not saved: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
