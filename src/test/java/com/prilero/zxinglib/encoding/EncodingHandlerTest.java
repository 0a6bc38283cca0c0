package com.prilero.zxinglib.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EncodingHandlerTest {

    /** Chinese text comes back from the code as it went in. */
    @Test
    public void qrCodeCarriesChineseText() throws Exception {
        Bitmap code = EncodingHandler.createQRCode("大阪周游卡", 300);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Unset pixels are transparent: read them as white.
            pixels[i] = pixels[i] == 0xff000000 ? pixels[i] : 0xffffffff;
        }
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        assertEquals("大阪周游卡", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    /** A code with a logo has the same density as one without, so it shows at the same size. */
    @Test
    public void qrCodeWithALogoKeepsTheDensity() {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        assertEquals(EncodingHandler.createQRCode("QR0003", 300, 300, null).getDensity(),
                EncodingHandler.createQRCode("QR0003", 300, 300, logo).getDensity());
    }
}
