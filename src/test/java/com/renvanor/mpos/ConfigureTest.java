/*
 * Device configuration. The web shop url, id and password, whether typed or carried in a QR code
 * encrypted with AESAppDetails, must register the device against BackOfficeServer and move on to
 * LoginActivity. Wrong credentials show the matching error alert, and an unreadable code leaves
 * the manual form usable. scan grants the app's permissions and starts ConfigureActivity with
 * from=splash. It then runs the scanner screen and hands the scanner's result back by hand, since
 * Robolectric does not pass results between screens.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvanor.mpos.activities.ConfigureActivity;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.activities.QRCodeScannerActivity;
import com.renvanor.mpos.managers.LanguageManager;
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
        // A wrong web shop id produces the invalid_webshop_id string resource as the alert.
        Device.waitFor(() -> Flows.alert() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_webshop_id), Flows.alert());

        Flows.typeConfiguration(url, Flows.SHOP_ID, "linde#2024");
        // The alert from the first attempt may still be the latest, so the wait is for a different
        // text; the wrong password then shows the server's message word for word.
        Device.waitFor(() -> Flows.alert() != null && !Flows.alert().equals(
                RuntimeEnvironment.getApplication().getString(R.string.invalid_webshop_id)));
        assertEquals("Unknown web shop id or wrong password.", Flows.alert());
    }

    /** Taps the scan button, shows the code to the scan screen's camera and hands its answer back. */
    private static ConfigureActivity scan(String code) throws Exception {
        // Global.REQUIRED_PERMISSIONS are granted first so the scan tap goes straight to the
        // scanner screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Global.REQUIRED_PERMISSIONS);
        ConfigureActivity screen = Robolectric.buildActivity(ConfigureActivity.class,
                new Intent().putExtra("from", "splash")).setup().get();
        screen.findViewById(R.id.btnScanQr).performClick();
        // This intent is kept because receiveResult needs it to deliver the scanner's answer to
        // the configure screen.
        Intent open = shadowOf(screen).getNextStartedActivity();
        QRCodeScannerActivity scanner = (QRCodeScannerActivity) Flows.start(open);
        Tables.settle();
        Device.showToCamera(scanner, new QRCodeWriter(), BarcodeFormat.QR_CODE, code);
        // A read code, valid or not, must finish the scanner; the assertion fails if it keeps
        // scanning.
        assertTrue(scanner.isFinishing());
        shadowOf(screen).receiveResult(open, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return screen;
    }

    @Test
    public void scannedQrCodeConfiguresTheDeviceAndOpensLogIn() throws Exception {
        // The payload is the JSON of url, id and password, encrypted with the app's AESAppDetails
        // so that the configure screen's decryption accepts it.
        ConfigureActivity screen = scan(AESAppDetails.encrypt("{\"webShopUrl\":\"" + url + "\",\"webShopId\":\""
                + Flows.SHOP_ID + "\",\"webShopPassword\":\"" + Flows.PASSWORD + "\"}"));
        assertEquals(LoginActivity.class.getName(), Flows.nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void unreadableQrCodeKeepsConnectAndAnEmptyPasswordIsAskedFor() throws Exception {
        // Plain text is not an encrypted payload, so nothing is configured and the connect button
        // stays visible for manual entry.
        ConfigureActivity screen = scan("Table 12, coffee please");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnConnect).getVisibility());

        ((EditText) screen.findViewById(R.id.edtUrl)).setText(url);
        ((EditText) screen.findViewById(R.id.edtShopId)).setText(Flows.SHOP_ID);
        // The url and id are filled but the password is left empty, so connect is refused with the
        // getEnterWS_URL alert.
        screen.findViewById(R.id.btnConnect).performClick();
        assertEquals(LanguageManager.getInstance().getEnterWS_URL(), Flows.alert());
    }
}
