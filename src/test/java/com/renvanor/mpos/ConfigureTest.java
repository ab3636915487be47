package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.ConfigureActivity;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.activities.QRCodeScannerActivity;
import com.renvanor.mpos.utils.AESAppDetails;
import com.renvanor.mpos.utils.Global;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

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

    @Test
    public void typedConfigurationRegistersTheDeviceAndOpensLogIn() {
        Intent next = Flows.configure(url);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongWebshopIdOrPasswordShowsTheServersError() {
        Flows.typeConfiguration(url, "shop-17", Flows.PASSWORD);
        Device.waitFor(() -> Flows.alert() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_webshop_id), Flows.alert());

        Flows.typeConfiguration(url, Flows.SHOP_ID, "linde#2024");
        Device.waitFor(() -> Flows.alert() != null && !Flows.alert().equals(
                RuntimeEnvironment.getApplication().getString(R.string.invalid_webshop_id)));
        assertEquals("Unknown web shop id or wrong password.", Flows.alert());
    }

    @Test
    public void scannedQrCodeConfiguresTheDeviceAndOpensLogIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Global.REQUIRED_PERMISSIONS);
        ConfigureActivity screen = Robolectric.buildActivity(ConfigureActivity.class,
                new Intent().putExtra("from", "splash")).setup().get();
        screen.findViewById(R.id.btnScanQr).performClick();

        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        String qr = AESAppDetails.encrypt("{\"webShopUrl\":\"" + url + "\",\"webShopId\":\"" + Flows.SHOP_ID
                + "\",\"webShopPassword\":\"" + Flows.PASSWORD + "\"}");
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QR_DATA", qr));

        assertEquals(LoginActivity.class.getName(), Flows.nextScreen(screen).getComponent().getClassName());
    }
}
