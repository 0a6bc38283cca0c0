package com.prilero.zxinglib.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;

import com.google.zxing.Result;

/**
 * Part of a small replacement for the scanner library (not served here): the base of a scanning
 * screen. The screen opens the camera on its surface, starts a CaptureActivityHandler, and is
 * handed each code that the handler reads.
 */
public abstract class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /** Called on the main thread with the code read and the camera frame it was read from. */
    public abstract void handleDecode(Result result, Bitmap barcode);

    public abstract void drawViewfinder();

    public abstract Handler getHandler();
}
