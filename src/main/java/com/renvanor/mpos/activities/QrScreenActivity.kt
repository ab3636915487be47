/*
 * Shows a QR code built from the encrypted preference "QR_URL". ZXing encodes the value into a
 * 512x512 bit matrix, which is copied pixel by pixel into an RGB_565 bitmap and shown in an
 * ImageView, while the close icon goes back.
 */
package com.renvanor.mpos.activities

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.gantner.recreatex.mpos.adyen.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.renvanor.mpos.utils.Prefs

class QrScreenActivity : AppCompatActivity() {
    private var qrUrl: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_screen)
        val closeButton = findViewById<ImageView>(R.id.iv_close_qr)
        val imageView = findViewById<ImageView>(R.id.qrImage)
        qrUrl = Prefs.getEncryptedString("QR_URL")
        val writer = QRCodeWriter()
        // The width and height are read back from the returned matrix rather than assumed to be
        // the requested 512.
        val bitMatrix: BitMatrix = writer.encode(qrUrl, BarcodeFormat.QR_CODE, 512, 512)
        val width = bitMatrix.width
        val height = bitMatrix.height

        // convert bit matrix to bitmap image
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                // Set bits become black modules and unset bits white, one setPixel call each,
                // which is 262,144 calls for a 512x512 matrix.
                bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        imageView?.setImageBitmap(bitmap)
        closeButton?.setOnClickListener(this::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        onBackPressed()
    }
}
