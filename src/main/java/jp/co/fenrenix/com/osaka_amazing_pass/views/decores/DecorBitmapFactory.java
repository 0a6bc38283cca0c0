package jp.co.fenrenix.com.osaka_amazing_pass.views.decores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Decodes the bitmaps that views draw as decorations, once per resource id.
 */
public class DecorBitmapFactory {

    private static DecorBitmapFactory sInstance;

    private SparseArray<Bitmap> mBitmaps = new SparseArray<>();

    private DecorBitmapFactory() {
    }

    public static synchronized DecorBitmapFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DecorBitmapFactory();
        }
        return sInstance;
    }

    /**
     * The resource must be a bitmap; the decoded bitmap is kept for later calls.
     */
    public synchronized Bitmap getDecorById(Context context, int resId) {
        Bitmap bitmap = mBitmaps.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            mBitmaps.put(resId, bitmap);
        }
        return bitmap;
    }
}
