/*
 * Scans a QR code with the legacy Camera API and ZBar and returns its text to the calling
 * activity. startCamera posts the setup to the main looper: it opens the camera, configures an
 * ImageScanner for QR codes, adds a CameraPreview to the frame layout and starts the preview. Each
 * preview frame goes to onPreviewFrame, which scans it as a grayscale image. On the first hit it
 * releases the camera and finishes with RESULT_OK and the text under "QR_DATA". The previewing and
 * preparing flags stop onCreate and onResume from starting the camera twice, and onPause cancels
 * autofocus and releases the camera.
 */
package com.renvanor.mpos.activities

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.WaiterPadApplication
import com.renvanor.mpos.controls.CameraPreview
import com.renvanor.mpos.managers.LanguageManager
import com.renvanor.mpos.utils.Utils
import net.sourceforge.zbar.Config
import net.sourceforge.zbar.Image
import net.sourceforge.zbar.ImageScanner
import net.sourceforge.zbar.Symbol

class QRCodeScannerActivity : BaseActionbarActivity() {

    /**
     * Both callbacks are created once and reused by every camera restart.
     */
    private var previewCallback = Camera.PreviewCallback { data, camera -> this.onPreviewFrame(data, camera) }
    private var autoFocusCallback = Camera.AutoFocusCallback { success, camera -> this.onAutoFocus(success, camera) }
    private val autoFocusRunnable = Runnable { doAutoFocus() }
    private lateinit var autoFocusHandler: Handler
    private lateinit var imgScanner: ImageScanner
    private var previewing = false
    private lateinit var cameraPreview: CameraPreview
    private var preparing = false
    private var camera: Camera? = null

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_qr_code_scanner)
        startScanningIfIdle()
    }

    override fun onResume() {
        super.onResume()
        startScanningIfIdle()
    }

    override fun onPause() {
        // autoFocusHandler is only assigned inside the posted setup, so a pause before that runs
        // would find it uninitialized.
        if (::autoFocusHandler.isInitialized) {
            autoFocusHandler.removeCallbacks(autoFocusRunnable)
        }
        releaseCamera()
        super.onPause()
    }

    private fun startScanningIfIdle() {
        // On first launch both onCreate and onResume call this, and the second call does nothing
        // because startCamera has already set preparing.
        if (!previewing && !preparing) {
            startCamera()
        }
    }

    private fun startCamera() {
        preparing = true
        // A no-argument Handler binds to the calling thread's looper, here the main thread, so the
        // setup runs after the current lifecycle callback returns.
        val handler = Handler()
        handler.post(object : Runnable {
            override fun run() {
                preparing = true
                autoFocusHandler = Handler()
                camera = openCamera()
                if (camera == null) {
                    Utils.showToast(LanguageManager.getInstance().cameraNotStarted)
                    return
                }
                imgScanner = ImageScanner()
                imgScanner.setConfig(
                    0,
                    Config.X_DENSITY,
                    3
                )
                imgScanner.setConfig(
                    0,
                    Config.Y_DENSITY,
                    3
                )
                imgScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1)
                cameraPreview = CameraPreview(
                    WaiterPadApplication.getContext(),
                    camera, previewCallback,
                    autoFocusCallback
                )
                val layout =
                    findViewById<View>(com.renvanor.mpos.R.id.fl_camera_preview) as FrameLayout
                layout.addView(cameraPreview)
                camera?.setPreviewCallback(previewCallback)
                camera?.startPreview()
                previewing = true
                handler.removeCallbacks(this)
            }
        })
    }

    private fun openCamera(): Camera? {
        return try {
            Camera.open()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    private fun onPreviewFrame(data: ByteArray, c: Camera?) {

        if (c == null) {

            return

        }

        val parameters: Camera.Parameters
        try {

            parameters = c.parameters

        } catch (ex: Exception) {

            // The camera is in a bad state: release it and start it again shortly
            releaseCamera()

            // Retries after 200 ms, and startCamera sets preparing again until the new setup
            // finishes.
            Handler().postDelayed({ startCamera() }, 200)

            return
        }

        val size: Camera.Size = parameters.previewSize
        // Y800 tells ZBar the buffer is 8-bit luminance. Frames in the default NV21 preview format
        // start with a full-size Y plane, so only that leading part is read.
        val sourceImage: Image = Image(size.width, size.height, "Y800")
        sourceImage.setData(data)
        // scanImage returns the number of symbols found. A result of 0 drops the frame and waits
        // for the next one.
        val result = imgScanner.scanImage(sourceImage)

        if (result != 0) {
            // previewing is cleared first so a pending doAutoFocus skips the camera being torn
            // down.
            previewing = false
            if (camera != null) {
                camera?.setPreviewCallback(null)
                camera?.stopPreview()

                releaseCamera()
            }

            val syms = imgScanner.getResults().iterator()
            // If the result iterator is empty, the caller still receives an empty string.
            var qrCodeText = ""

            if (syms.hasNext()) {

                val scanText = syms.next().data
                qrCodeText = scanText
            }
            val intent = Intent()
            intent.putExtra("QR_DATA", qrCodeText)
            setResult(Activity.RESULT_OK, intent)
            finish() // Closing this activity after scanning

        }

    }

    private fun onAutoFocus(success: Boolean, camera: Camera?) {
        // After every focus attempt, successful or not, another attempt is scheduled 1000 ms
        // later. This forms a loop that keeps running while doAutoFocus finds previewing true and
        // a camera present.
        autoFocusHandler.postDelayed(autoFocusRunnable, 1000)
    }

    private fun doAutoFocus() {
        if (previewing && camera != null) {
            try {
                camera!!.autoFocus(autoFocusCallback)
            } catch (e: Exception) {
                // Exceptions from autoFocus are logged and not rethrown.
                Utils.logError(e.stackTrace.contentToString(), null)
            }
        }
    }

    /**
     * Clears the preview callback before releasing, so no frame is delivered for a released
     * camera. It then clears preparing so startScanningIfIdle can start again, and empties the
     * layout so a restart adds a fresh CameraPreview.
     */
    private fun releaseCamera() {
        if (camera != null) {
            previewing = false
            camera?.setPreviewCallback(null)
            camera?.release()
            camera = null
        }
        preparing = false
        val layout = findViewById<View>(com.renvanor.mpos.R.id.fl_camera_preview) as FrameLayout
        layout.removeAllViews()
    }
}
