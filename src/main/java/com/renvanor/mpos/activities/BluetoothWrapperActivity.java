/*
 * Lists paired and nearby Bluetooth devices and opens a serial RFCOMM socket to the one the user
 * taps, storing it in WaiterPadApplication.bluetoothSocket for use elsewhere in the app. onCreate
 * calls initBluetooth, which asks the system to enable Bluetooth. onActivityResult then merges the
 * bonded devices into the list and starts discovery, whose ACTION_FOUND broadcasts feed
 * discoveryReceiver. The lists devices and entities are always appended together, so a row
 * position indexes both. A tap connects on a background thread, then unregisters the receiver and
 * finishes the screen on the UI thread.
 */
package com.renvanor.mpos.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.BTWrapperAdapter;
import com.renvanor.mpos.entities.BluetoothEntity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class BluetoothWrapperActivity extends BaseActionbarActivity implements BTWrapperAdapter.BtWrapperI {
    @BindView(R.id.bluetoothRv)
    RecyclerView bluetoothRv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtTitle)
    CustomTextView titleTv;
    private BluetoothAdapter bluetoothAdapter = null;
    private BTWrapperAdapter adapter = null;
    /**
     * Rows shown by BTWrapperAdapter, kept index-aligned with devices; an address already present
     * is never added twice.
     */
    private ArrayList<BluetoothEntity> entities = new ArrayList<>();
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private BluetoothDevice selectedDevice = null;
    /**
     * Set on the first tap so that later taps in onDeviceClicked return at once instead of
     * starting a second connection thread.
     */
    boolean connecting = false;
    /**
     * For each ACTION_FOUND broadcast, the device is added only if its address is not already in
     * entities, so a device that is found repeatedly or is already paired shows up once.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    boolean found = false;
                    for (BluetoothEntity entity : entities) {
                        if (entity.getAddress().equals(device.getAddress())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        devices.add(device);
                        BluetoothEntity entity = new BluetoothEntity(device.getName(), device.getAddress());
                        entities.add(entity);
                        // The adapter wraps this same entities list, so notifying it is enough to
                        // show the appended row.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Returns 0 on success, -1 when the device has no Bluetooth adapter, and -2 when the enable
     * request cannot be started; onCreate finishes the screen on any nonzero result, while the
     * refresh menu ignores the result.
     */
    private int initBluetooth() {
        // Closes any shared socket from an earlier connection before scanning again.
        releaseResources();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Utils.showToast(LanguageManager.getInstance().getBluetoothNotSupported());
            return -1;
        }
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        // The adapter is rebuilt over the existing entities list, so rows from earlier scans
        // remain visible after a refresh.
        adapter = new BTWrapperAdapter(entities, this);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        bluetoothRv.setLayoutManager(lm);
        bluetoothRv.setAdapter(adapter);

        // Prompts the user to turn Bluetooth on; the answer arrives in onActivityResult under
        // request code 4096, and that is where discovery starts.
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        try {
            startActivityForResult(enableIntent, 4096);
        } catch (Exception e) {
            return -2;
        }

        Utils.showToast(LanguageManager.getInstance().getGettingAllBluetoothDevices());
        return 0;
    }
    /**
     * Closes the shared socket, stops discovery and drops the list adapter; any Throwable is
     * printed and swallowed, so initBluetooth always continues.
     */
    private void releaseResources() {
        try {
            if (WaiterPadApplication.bluetoothSocket != null) {
                WaiterPadApplication.bluetoothSocket.close();
                WaiterPadApplication.bluetoothSocket = null;
            }
            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    /**
     * Posted to the UI thread when connect fails with an IOException: it shows a toast and starts
     * scanning again.
     */
    private Runnable discoveryRestarter = new Runnable() {
        @Override
        public void run() {
            Utils.showToast(LanguageManager.getInstance().getCannotEstablishConnection());
            bluetoothAdapter.startDiscovery();
        }
    };
    @Override
    public void onDeviceClicked(int position) {
        if (connecting) return;
        connecting = true;
        if (bluetoothAdapter == null)
            return;

        // An ongoing discovery slows down an RFCOMM connect, so scanning is stopped first.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();

        Utils.showToast(LanguageManager.getInstance().getConnectingTo() + " " + entities.get(position).getName());
        // connect() blocks until it succeeds or fails, so the attempt runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Relies on devices and entities sharing positions, because the tapped
                    // position comes from the entities-backed list.
                    BluetoothDevice device = devices.get(position);
                    // Throws NoSuchMethodException where insecure RFCOMM sockets are not available
                    device.getClass().getMethod("createInsecureRfcommSocket", int.class);
                    try {
                        String mac = devices.get(position).getAddress();
                        bluetoothAdapter.getRemoteDevice(mac);
                        selectedDevice = bluetoothAdapter.getRemoteDevice(mac);
                        // Serial Port Profile UUID
                        UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

                        WaiterPadApplication.bluetoothSocket = selectedDevice
                                .createRfcommSocketToServiceRecord(MY_UUID);
                        // Blocks until the link is up; on failure it throws IOException, which is
                        // handled by the outer catch.
                        WaiterPadApplication.bluetoothSocket.connect();
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                    }
                } catch (SecurityException e3) {
                    e3.printStackTrace();
                } catch (NoSuchMethodException e4) {
                    e4.printStackTrace();
                } catch (IOException e5) {
                    // On a failed connect, the restarter is queued, and the half-open socket is
                    // closed and cleared so the shared field holds either a connected socket or
                    // null.
                    runOnUiThread(discoveryRestarter);
                    try {
                        if (WaiterPadApplication.bluetoothSocket != null)
                            WaiterPadApplication.bluetoothSocket.close();
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    }
                    WaiterPadApplication.bluetoothSocket = null;
                } finally {
                    // Runs after success and after each caught failure. The null check on the
                    // receiver makes the unregister and finish happen once, and it leaves nothing
                    // for onDestroy to unregister.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (discoveryReceiver != null) {
                                unregisterReceiver(discoveryReceiver);
                                discoveryReceiver = null;
                                finish();
                            }
                        }
                    });
                }
            }
        }).start();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch resets the application's lock timer, the same as onUserInteraction below.
        WaiterPadApplication.getInstance().cancelLockTimer();
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        WaiterPadApplication.getInstance().cancelLockTimer();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the enable request the user accepted. Each bonded device refreshes the name
        // of an existing row with the same address, or else is appended to both lists.
        if (requestCode == 4096 && resultCode == RESULT_OK) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            try {
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        boolean found = false;
                        for (BluetoothEntity entity : entities) {
                            if (entity.getAddress().equals(device.getAddress())) {
                                found = true;
                                entity.setName(device.getName());
                                break;
                            }
                        }
                        if (!found) {
                            devices.add(device);
                            BluetoothEntity entity = new BluetoothEntity(device.getName(), device.getAddress());
                            entities.add(entity);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Discovery starts after any activity result, whether or not Bluetooth was enabled.
        bluetoothAdapter.startDiscovery();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.refreshScreenMetrics();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge setup is applied before super.onCreate.
        Utils.enableEdgeToEdgeIntoScreen(BluetoothWrapperActivity.this,false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_wrapper);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.toolbar_bg));
        titleTv.setText(LanguageManager.getInstance().getBluetoothDevices());
        toolbar.findViewById(R.id.imgToolbar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.txtHome).setVisibility(View.GONE);
        getSupportActionBar().setHomeButtonEnabled(false);
        // Any exception during setup also closes the screen, before the receiver is registered.
        try {
            int res = initBluetooth();
            if (res != 0) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        // The receiver is registered only after a successful init. On an early return it stays
        // unregistered, which is why onDestroy catches IllegalArgumentException.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(discoveryReceiver, filter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected checks to rescan.
        menu.add(0, 1, 0, LanguageManager.getInstance().getRefreshScanning());
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if(itemId == 1){
            // Rescanning re-runs initBluetooth, which asks to enable Bluetooth again, so discovery
            // restarts through onActivityResult.
            initBluetooth();
        }
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen's intent with the application object on each resume.
        WaiterPadApplication.getInstance().setLastIntent(getIntent());
    }
    @Override
    protected void onDestroy() {
        // Stops scanning and drops the receiver when the screen goes away without a connect.
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();
        // The field is null here when a connect attempt has already unregistered the receiver.
        if (discoveryReceiver != null) {
            try {
                unregisterReceiver(discoveryReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            discoveryReceiver = null;
        }
        super.onDestroy();
    }
}
