/*
 * Robolectric tests of the article barcode screen opened from an order. Articles are found by
 * camera scan or by typed code and listed; on OK the screen hands them back to the order, and the
 * stub back office records the resulting sales. The first test covers a bar order with one scanned
 * and one typed article. The second covers a table order whose typed article needs a customer
 * before it is sent.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.EAN13Writer;
import com.renvanor.mpos.activities.ArticleBarcodeActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticleBarcodeTest {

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

    /** What the camera of the scan screen's preview sees: an EAN-13 code. */
    private static void showToCamera(ArticleBarcodeActivity screen, String code) throws Exception {
        // The preview is taken as the camera frame's first child, so this works only after the
        // camera option has been switched on.
        Device.showToCamera(((ViewGroup) screen.findViewById(R.id.frameCamera)).getChildAt(0), new EAN13Writer(),
                BarcodeFormat.EAN_13, code);
    }

    @Test
    public void scannedAndTypedArticlesGoToTheOrderOnOk() throws Exception {
        // Declaring the camera feature and one back-facing camera gives the scan screen a camera
        // to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        OrderActivity order = Orders.bar(url);
        Orders.option(order, R.id.action_barcode);
        // The same intent is used again below to hand the screen's result back to the order.
        Intent open = shadowOf(order).getNextStartedActivity();
        ArticleBarcodeActivity screen = (ArticleBarcodeActivity) Flows.start(open);
        Tables.settle();

        Orders.option(screen, R.id.camera);
        showToCamera(screen, "5412345000013");
        Device.waitFor(() -> Orders.texts(screen, R.id.rvArticles).contains("Sparkling water 50cl"));
        Orders.option(screen, R.id.camera);
        ((android.widget.EditText) screen.findViewById(R.id.edtCode)).setText("902");
        Orders.tap(screen, R.id.imgDone);
        Device.waitFor(() -> Orders.texts(screen, R.id.rvArticles).contains("Exhibition catalogue"));
        Orders.tap(screen, R.id.btnOk);
        // OK must close the screen. Its result code and intent are then delivered to the order by
        // hand, because Robolectric does not pass results between activities on its own.
        assertTrue(screen.isFinishing());

        shadowOf(order).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Orders.done();
        // Both articles must be recorded once each as bar sales, with their prices.
        assertEquals(Arrays.asList("1 Exhibition catalogue = 18.0", "1 Sparkling water 50cl = 3.2"), Orders.barSales(url));
    }

    /** A croque typed by its number needs a customer: OK asks for one, and once picked the croque is sent to the table. */
    @Test
    public void articleNeedingACustomerGoesToTheOrderOnceTheCustomerIsPicked() {
        OrderActivity order = Orders.table(url, "1");
        Orders.option(order, R.id.action_barcode);
        ArticleBarcodeActivity screen = CheckoutFlows.open(order, ArticleBarcodeActivity.class);
        Tables.settle();
        Orders.option(screen, R.id.camera);
        ((android.widget.EditText) screen.findViewById(R.id.edtCode)).setText("202");
        Orders.tap(screen, R.id.imgDone);
        Device.waitFor(() -> Orders.texts(screen, R.id.rvArticles).contains("Croque monsieur"));
        Orders.tap(screen, R.id.btnOk);
        assertEquals(1001, CheckoutFlows.customer(screen, "2000123456"));
        assertEquals(1014, CheckoutFlows.returnResult(order, screen));
        Orders.done();
        // Only the croque reaches table 1's sales, after the customer has been chosen and the
        // result returned.
        assertEquals(Arrays.asList("1 Croque monsieur"), Orders.tableSales(url, CheckoutFlows.TABLE_1));
    }
}
