package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for the animated GIF drawable library, whose served build needs a native library
 * made for Android devices that can't load on this host. It shows the GIF's first frame as a
 * plain bitmap drawable; the animation calls are accepted and change nothing.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("not an image: resource " + id);
        }
        return bitmap;
    }

    public void setLoopCount(int loopCount) {
    }

    public void start() {
    }
}
