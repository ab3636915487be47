package com.renvanor.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A Bluetooth printer connected the way BluetoothWrapperActivity leaves it, and what it has received. */
final class Printers {

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private Printers() {
    }

    /** Opens the serial socket to a paired printer, keeps it in the application and reads what is written to it. */
    static Printers connectBluetooth() throws IOException {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        socket.connect();
        WaiterPadApplication.bluetoothSocket = socket;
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

    /** The text the printer got so far (ESC/POS commands left in). */
    String text() {
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
