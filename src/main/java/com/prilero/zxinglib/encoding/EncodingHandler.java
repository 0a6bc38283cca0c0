/*
 * Turns text into QR code bitmaps with ZXing: the text is encoded into a BitMatrix, each set
 * module becomes an opaque black ARGB pixel in a row-major array, and the array is copied into an
 * ARGB_8888 Bitmap. The four-argument overload also uses high error correction and paints unset
 * modules white. It returns null for null or empty content or when encoding fails, and can pass
 * the result to addLogo, which draws a logo scaled to a fifth of the code width in its centre.
 */
package com.prilero.zxinglib.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码工具类
 *
 */
public final class EncodingHandler {

    private static final int BLACK = 0xff000000;

    /**
     * to create QR code
     *
     * @param str 传入需要生成二维码的信息
     * @param widthAndHeight 生成二维码的宽度和高度
     * @return bitmap
     * @throws WriterException IllegalArgumentException 如果需要编码的内容为空 且 传入的宽度为负数 则会抛出非法参数异常
     */
    public static Bitmap createQRCode(String str, int widthAndHeight)
            throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // Sets UTF-8 so that non-ASCII text is encoded with that character set rather than the
        // writer's default.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Entries never set stay 0, so modules that are not set come out fully transparent, not
        // white, in this overload.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 200, module (x=3, y=2) lands at 2*200+3 = 403.
                    pixels[y * width + x] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 生成二维码并可以加logo
     *
     * @param content   信息内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param logoBm    logo文件的bitmap,如果是null，表示不需要logo
     * @return Bitmap
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            //生成二维码图像参数配置
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码
            // Level H can recover a code with about 30% of it obscured, which leaves room for the
            // logo drawn over the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //容错级别为高
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints); //生成此时的结果矩阵
            // The array and the loops use the requested size, not the matrix's own getWidth and
            // getHeight.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {//此时的矩阵可以看做是一个二维数组，对于x轴真的循环，将x轴y轴下符合的添加黑色像素点
                        pixels[y * widthPix + x] = BLACK;//注：y轴每加一行则偏移widthPix位
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);//绘图生成bitmap
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            //如果需要添加logo，首先还是生成上面的二维码，然后给二维码添加logo
            if (logoBm != null) {
                return addLogo(bitmap, logoBm); //添加logo的bitmap并返回
            }

            return bitmap;//不需要logo，直接返回二维码的bitmap
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException.
        return null;
    }

    /**
     * 在二维码中间添加logo图案
     *
     * @param src 二维码的bitmap
     * @param logo 需要添加的logo的bitmap
     * */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        Bitmap bitmap = null;
        if (null == src) {
            return null;
        }

        if (null == logo) {
            return src;
        }

        //源图片的宽、高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        //logo图片的宽、高
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // A zero-sized source gives null, while a zero-sized logo gives back the plain code.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码整体大小的5分之1
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre keeps the centred logo in the middle: a 200-wide logo
            // placed at 150 on a 500 canvas maps to 250+(150-250)*0.5 = 200 through 300.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.setDensity(src.getDensity());
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure makes the method return null instead of a partly drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
