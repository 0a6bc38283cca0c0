/*
 * Sizes an image view so that its height follows its width in the proportions of a drawable given
 * through the image attribute. The image's pixel size is read once and cached, and each measure
 * pass then forces the height to width times that aspect ratio. Without the attribute, the view
 * measures like a plain AppCompatImageView.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

public class KeepProportionImageView extends AppCompatImageView {
    /**
     * The value -1 marks "not set" for the resource id and for the cached image size.
     */
    private int   imageReference = -1;
    private float mMapImageWidth  = -1;
    private float mMapImageHeight = -1;

    public KeepProportionImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads the image attribute; the other constructors leave imageReference
     * at -1.
     */
    public KeepProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a   = context.obtainStyledAttributes(attrs, R.styleable.KeepProportionImageView);
        imageReference = a.getResourceId(R.styleable.KeepProportionImageView_image, -1);
        a.recycle();

        if (imageReference != -1) {
            setImageResource(imageReference);
        }
    }

    public KeepProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (imageReference != -1) {
            if (mMapImageWidth == -1) {
                // inJustDecodeBounds reads only the width and height, without allocating the
                // bitmap. Density scaling changes both sizes equally, so the ratio is unaffected.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), imageReference, options);
                mMapImageWidth = options.outWidth;
                mMapImageHeight = options.outHeight;
            }

            // Example: a 400x300 image at width 1080 gives a ratio of 2.7 and a height of 810,
            // measured exactly.
            float  ratio                = MeasureSpec.getSize(widthMeasureSpec) / mMapImageWidth;
            int    newDrawableHeight    = (int) (mMapImageHeight * ratio);
            int    newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newDrawableHeight, MeasureSpec.EXACTLY);

            heightMeasureSpec = newHeightMeasureSpec;
        }

        // The width spec is passed through unchanged, and only the height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
