package com.prilero.zxinglib.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Part of a small replacement for the scanner library (not served here). The camera is a device
 * this host doesn't have: this stand-in's frames come from an image file named by the Java system
 * property osaka.scan.image (e.g. -Dosaka.scan.image=/tmp/pass-barcode.png), read anew for each
 * frame and seen over a white background, as a code on a screen or card would be. Without the
 * property, or when the file is missing, openDriver fails as it does without a camera.
 */
public final class CameraManager {

    /** The setting naming the image that the camera sees. */
    public static final String IMAGE_PROPERTY = "osaka.scan.image";

    private static CameraManager cameraManager;

    private File image;

    private CameraManager() {
    }

    public static synchronized void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no camera: " + IMAGE_PROPERTY + " names no image file");
        }
        image = new File(path);
    }

    public synchronized void closeDriver() {
        image = null;
    }

    /** The current frame, or null while the driver is closed or the image can't be read. */
    public Bitmap getFrame() {
        File source;
        synchronized (this) {
            source = image;
        }
        Bitmap picture = source != null ? BitmapFactory.decodeFile(source.getPath()) : null;
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            pixels[i] = Color.rgb(overWhite(Color.red(pixels[i]), alpha),
                    overWhite(Color.green(pixels[i]), alpha), overWhite(Color.blue(pixels[i]), alpha));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int overWhite(int channel, int alpha) {
        return (channel * alpha + 255 * (255 - alpha)) / 255;
    }
}
