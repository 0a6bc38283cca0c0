package com.prilero.zxinglib.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.prilero.zxinglib.activity.CaptureActivity;
import com.prilero.zxinglib.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Part of a small replacement for the scanner library (not served here): decodes the camera's
 * frames with zxing on a background thread, a few times a second, until one holds a code, and
 * hands that code and its frame to the activity on the main thread.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE_SUCCEEDED = 1;
    private static final long FRAME_INTERVAL_MS = 200;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Thread decodeThread;
    private volatile boolean running = true;

    /**
     * @param decodeFormats the formats to look for, or null for every format zxing reads
     * @param characterSet  the text encoding to assume, or null to let zxing guess
     */
    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new Thread(this::decodeFrames, "CaptureActivityHandler");
        decodeThread.start();
        activity.drawViewfinder();
    }

    private void decodeFrames() {
        while (running) {
            Bitmap frame = CameraManager.get().getFrame();
            Result result = frame != null ? decode(frame) : null;
            if (result != null) {
                obtainMessage(DECODE_SUCCEEDED, new Object[]{result, frame}).sendToTarget();
                return;
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED && running) {
            Object[] decoded = (Object[]) message.obj;
            activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
        }
    }

    /** Stops decoding and waits for the decoding thread to end; no code is handed on after this. */
    public void quitSynchronously() {
        running = false;
        decodeThread.interrupt();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
    }
}
