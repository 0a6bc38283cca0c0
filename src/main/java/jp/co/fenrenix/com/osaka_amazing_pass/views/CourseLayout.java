/*
 * Draws a framed card for one course: a RelativeLayout that strokes a coloured rectangle around
 * its children and fills those children from a CourseItem. The frame colour comes from the
 * frameLineColor attribute or from setFrameLineColor, and it lives in one shared Paint that onDraw
 * reads. The show_btn child sets the frame's bottom edge, which ends half a button height above
 * the bottom padding. Child views are found by id on first use and cached in fields. setCourseData
 * loads the course image from local storage through Glide and sets the title and detail text.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import jp.co.fenrenix.com.osaka_amazing_pass.GlideApp;
import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CourseItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ImageLoader;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.DisplayUtils;

public class CourseLayout extends RelativeLayout implements Target<Drawable> {

    /**
     * Starts as the frameLineColor attribute, or colorCourseItem1 when the attribute is absent;
     * setFrameLineColor keeps it in step with mPaint.
     */
    private int mFrameLineColor;

    private Paint mPaint;

    /**
     * These stay null after construction and are looked up lazily, because children declared in
     * layout XML are added only after the constructor has run.
     */
    private Button         mBottomBtn;
    private ImageView      mImageView;
    private TextView       mTitleTextView;
    private TextView       mDetailTextView;

    public CourseLayout(Context context) {
        super(context);

        init(context, null);
    }

    public CourseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CourseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public CourseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // attributeSet is null only through the code-only constructor, which takes the default
        // colour directly.
        if (attributeSet != null) {
            TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.CourseLayout);
            mFrameLineColor = ta.getColor(R.styleable.CourseLayout_frameLineColor, context.getResources().getColor(R.color.colorCourseItem1));
            // A TypedArray is pooled, so it is recycled as soon as the colour has been read.
            ta.recycle();
        } else {
            mFrameLineColor = context.getResources().getColor(R.color.colorCourseItem1);
        }

        mPaint = new Paint();
        mPaint.setColor(mFrameLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is a fixed 5dp, and the same width is used again in onDraw to inset the
        // rectangle.
        mPaint.setStrokeWidth(getStrokeWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBottomBtn == null) {
            mBottomBtn = findViewById(R.id.show_btn);
        }

        if (mBottomBtn != null) {
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // view. Example at 2x density: stroke 10px, view 400x300, button 60px high,
            // paddingBottom 8 gives the rectangle (5, 5, 395, 300 - (30 + 8) = 262). The halving
            // is integer division, so an odd width drops half a pixel.
            canvas.drawRect(getStrokeWidth() / 2, getStrokeWidth() / 2,
                    getWidth() - getStrokeWidth() / 2, getHeight() - (mBottomBtn.getHeight() / 2 + getPaddingBottom()),
                    mPaint);
        }
    }

    /**
     * Does nothing when the layout has no show_btn child.
     */
    public void setBottomListener(View.OnClickListener listener) {
        if (mBottomBtn == null) {
            mBottomBtn = findViewById(R.id.show_btn);
        }

        if (mBottomBtn != null) {
            mBottomBtn.setOnClickListener(listener);
        }
    }

    public void setFrameLineColor(int frameLineColor) {
        mFrameLineColor = frameLineColor;

        // The paint is shared with onDraw, so invalidate alone is enough to repaint the frame in
        // the new colour.
        mPaint.setColor(frameLineColor);
        invalidate();
    }

    public void setBottomBtnBg(int drawableResId) {
        if (mBottomBtn == null) {
            mBottomBtn = findViewById(R.id.show_btn);
        }

        if (mBottomBtn != null) {
            mBottomBtn.setBackgroundResource(drawableResId);
        }
    }

    /**
     * courseItem must be non-null. The image and both texts are overwritten on every call, so the
     * same card can be rebound to another course.
     */
    public void setCourseData(CourseItem courseItem) {
        if (mImageView == null) {
            mImageView = findViewById(R.id.course_image);
        }

        if (mTitleTextView == null) {
            mTitleTextView = findViewById(R.id.course_title);
        }

        if (mDetailTextView == null) {
            mDetailTextView = findViewById(R.id.course_detail);
        }

        if (mBottomBtn == null) {
            mBottomBtn = findViewById(R.id.show_btn);
        }

        // The drawable is set as the background rather than the image, so it is stretched to the
        // view's bounds and the ImageView's scaleType does not apply.
        Target<Drawable> imageviewTarget = new CustomViewTarget<ImageView, Drawable>(mImageView) {
            @Override
            protected void onResourceCleared(Drawable placeholder) {
                this.view.setBackground(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                this.view.setBackground(errorDrawable);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                this.view.setBackground(resource);
            }
        };

        // The image path is resolved under the app's image root folder. For example, an image path
        // of a/b.png becomes root + "/a/b.png".
        File imgFile = new File(ImageLoader.getImageRootFolder(getContext()) + File.separator + courseItem.getImagePath());

        // The file is read with no Glide disk cache, so each bind decodes it again. A missing or
        // unreadable file shows no_image_available. The application context is used, as the
        // course data can arrive after the top screen has closed.
        GlideApp.with(getContext().getApplicationContext())
                .load(imgFile)
                .placeholder(R.drawable.no_image_available)
                .error(R.drawable.no_image_available)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageviewTarget);

        // The text views are null-guarded because a layout without those ids leaves them null.
        if (mTitleTextView != null) {
            mTitleTextView.setText(courseItem.getCourseTitle());
        }

        if (mDetailTextView != null) {
            mDetailTextView.setText(courseItem.getCourseContent());
        }
    }

    /**
     * The conversion from dp to pixels runs on each call, and the result follows the display
     * density.
     */
    private int getStrokeWidth() {
        return DisplayUtils.dpToPx(5);
    }

    /**
     * These Target callbacks write to mImageView, which is set only once setCourseData has run.
     */
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        mImageView.setBackground(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        mImageView.setBackground(errorDrawable);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        mImageView.setBackground(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void setRequest(@Nullable Request request) {

    }

    @Nullable
    @Override
    public Request getRequest() {
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
