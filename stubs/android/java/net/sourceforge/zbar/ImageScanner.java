// Stand-in for the ZBar Android library's net.sourceforge.zbar.ImageScanner (native ZBar is not
// on Maven Central). Decoding is handed to ZXing: the Y800 luminance plane goes through
// PlanarYUVLuminanceSource into a MultiFormatReader. As in ZBar, every symbology is enabled until
// setConfig(type, Config.ENABLE, 0) turns it off (type 0 = all), and a non-zero X_DENSITY /
// Y_DENSITY scans the frame along its rows / its columns (the latter by rotating the plane).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    private static final Map<Integer, BarcodeFormat> FORMATS = new HashMap<>();

    static {
        FORMATS.put(8, BarcodeFormat.EAN_8);
        FORMATS.put(9, BarcodeFormat.UPC_E);
        FORMATS.put(12, BarcodeFormat.UPC_A);
        FORMATS.put(13, BarcodeFormat.EAN_13);
        FORMATS.put(25, BarcodeFormat.ITF);
        FORMATS.put(34, BarcodeFormat.RSS_14);
        FORMATS.put(35, BarcodeFormat.RSS_EXPANDED);
        FORMATS.put(38, BarcodeFormat.CODABAR);
        FORMATS.put(39, BarcodeFormat.CODE_39);
        FORMATS.put(57, BarcodeFormat.PDF_417);
        FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        FORMATS.put(93, BarcodeFormat.CODE_93);
        FORMATS.put(128, BarcodeFormat.CODE_128);
    }

    private final Set<BarcodeFormat> enabled = EnumSet.copyOf(FORMATS.values());
    private int xDensity = 1;
    private int yDensity = 1;
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet();

    public int setConfig(int symbology, int config, int value) {
        if (config == Config.X_DENSITY) {
            xDensity = value;
        } else if (config == Config.Y_DENSITY) {
            yDensity = value;
        } else if (config == Config.ENABLE) {
            for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
                if (symbology == 0 || entry.getKey() == symbology) {
                    if (value != 0) {
                        enabled.add(entry.getValue());
                    } else {
                        enabled.remove(entry.getValue());
                    }
                }
            }
        } else {
            return 1;
        }
        return 0;
    }

    public int scanImage(Image image) {
        results = new SymbolSet();
        String format = image.getFormat();
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (enabled.isEmpty() || data == null || data.length < width * height
                || !("Y800".equals(format) || "GREY".equals(format))) {
            return results.size();
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(enabled));
        reader.setHints(hints);
        Result result = null;
        // Any positive density reads the whole plane once here; ZBar takes the value as the step
        // between scan lines.
        if (xDensity > 0) {
            result = decode(data, width, height);
        }
        if (result == null && yDensity > 0) {
            result = decode(rotate(data, width, height), height, width);
        }
        // At most one symbol per frame here; ZBar reports every barcode it finds in the image.
        if (result != null) {
            int type = 0;
            for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
                if (entry.getValue() == result.getBarcodeFormat()) {
                    type = entry.getKey();
                }
            }
            results.add(new Symbol(type, result.getText()));
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private Result decode(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    // Turns the plane a quarter clockwise, so columns become rows.
    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        return rotated;
    }
}
