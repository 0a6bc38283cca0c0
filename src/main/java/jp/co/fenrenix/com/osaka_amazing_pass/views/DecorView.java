/*
 * Overlays decorative drawables on a RelativeLayout. Each decor is placed by its own gravity and
 * margins and is drawn after the children. Decors are keyed by drawable resource id: adding an id
 * that is already present does nothing, and removing an id drops its entry. Position is computed
 * afresh on every draw pass from the view's current size. An added GIF is started looping and
 * repaints the view on each frame.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.views.decores.ViewDecor;

import pl.droidsonroids.gif.GifDrawable;

public class DecorView extends RelativeLayout {

    /**
     * Entries keep insertion order, which is also the draw order, so later decors paint over
     * earlier ones. Each resource id appears at most once.
     */
    private ArrayList<ViewDecor> mDecorList;

    /**
     * A drawable holds its callback only weakly, so the GIF's callback is kept here.
     */
    private Drawable.Callback mGifCallback;

    public DecorView(Context context) {
        super(context);

        mDecorList = new ArrayList<>();
    }

    public DecorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDecorList = new ArrayList<>();
    }

    public DecorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mDecorList = new ArrayList<>();
    }

    /**
     * The default gravity is LEFT|TOP, so the decor is placed by the left and top margins only.
     */
    public void addDecor(int drawableResId, ViewGroup.MarginLayoutParams decorLP) {
        addDecor(drawableResId, Gravity.LEFT | Gravity.TOP, decorLP);
    }

    /**
     * If drawableResId is already present, the call returns and the first drawable stays. A plain
     * drawable is added without a callback and is only repainted on the view's own draws.
     */
    public void addDecor(Drawable drawable, int drawableResId, int gravity, ViewGroup.MarginLayoutParams decorLP) {
        for (int i = 0; i < mDecorList.size(); i++) {
            if (mDecorList.get(i).getResId() == drawableResId) {
                return;
            }
        }

        mDecorList.add(new ViewDecor(drawable, drawableResId, gravity, decorLP));

        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable)drawable;
            // A loop count of 0 plays the GIF without end, and start begins the animation at once.
            gifDrawable.setLoopCount(0);
            gifDrawable.start();

            // Any frame change or schedule request invalidates the whole view, because draw
            // repositions every decor on each pass.
            drawable.setCallback(mGifCallback = new Drawable.Callback() {
                @Override
                public void invalidateDrawable(Drawable who) {
                    DecorView.this.invalidate();
                }

                @Override
                public void scheduleDrawable(Drawable who, Runnable what, long when) {
                    DecorView.this.invalidate();
                }

                @Override
                public void unscheduleDrawable(Drawable who, Runnable what) {
                    DecorView.this.invalidate();
                }
            });
        }
    }

    /**
     * Duplicates are checked here as well, so a repeated id skips loading the resource. The
     * resource must be a bitmap, because it is cast to BitmapDrawable.
     */
    public void addDecor(int drawableResId, int gravity, ViewGroup.MarginLayoutParams decorLP) {
        for (int i = 0; i < mDecorList.size(); i++) {
            if (mDecorList.get(i).getResId() == drawableResId) {
                return;
            }
        }

        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(drawableResId);

        addDecor(bitmapDrawable, drawableResId, gravity, decorLP);
    }

    public void removeDecor(int drawableResId) {
        // Ids are unique in the list, so at most one entry matches and skipping an index after
        // remove does no harm.
        for (int i = 0; i < mDecorList.size(); i++) {
            if (mDecorList.get(i).getResId() == drawableResId) {
                // A GIF stops animating once removed; addDecor starts it again.
                if (mDecorList.get(i).getDrawable() instanceof Animatable) {
                    ((Animatable) mDecorList.get(i).getDrawable()).stop();
                }
                mDecorList.remove(i);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the decors paint over the children and background.
        super.draw(canvas);

        // Both values carry over between iterations, so a decor with no matching vertical or
        // horizontal bit reuses the previous decor's position, or 0 for the first.
        int baseLeft = 0;
        int baseTop  = 0;

        for (int i = 0; i < mDecorList.size(); i++) {
            ViewDecor decor = mDecorList.get(i);

            int decorHeight = decor.getDrawable().getIntrinsicHeight();
            int decorWidth  = decor.getDrawable().getIntrinsicWidth();

            // Example in a 1080x600 view with a 100x80 decor, BOTTOM|RIGHT and margins of 20: top
            // = 600 - 80 - 20 = 500 and left = 1080 - 100 - 20 = 960. TOP is tested before BOTTOM
            // and CENTER_VERTICAL, because the CENTER_VERTICAL bit is also contained in both of
            // them.
            if ((decor.getGravity() & Gravity.TOP) == Gravity.TOP) {
                baseTop = decor.getDecorLP().topMargin;
            } else if ((decor.getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM) {
                baseTop = getHeight() - decorHeight - decor.getDecorLP().bottomMargin;
            } else if ((decor.getGravity() & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
                baseTop =  (getHeight() - decorHeight) / 2;
            }

            if ((decor.getGravity() & Gravity.RIGHT) == Gravity.RIGHT) {
                baseLeft = getWidth() - decorWidth - decor.getDecorLP().rightMargin;
            } else if ((decor.getGravity() & Gravity.LEFT) == Gravity.LEFT) {
                baseLeft = decor.getDecorLP().leftMargin;
            }

            // Each decor is drawn at its intrinsic size with no scaling. Bounds are set even for a
            // disabled decor; isEnable only decides whether it is painted.
            decor.getDrawable().setBounds(
                    baseLeft,
                    baseTop,
                    baseLeft + decor.getDrawable().getIntrinsicWidth(),
                    baseTop + decor.getDrawable().getIntrinsicHeight());
            if (decor.isEnable()) {
                decor.getDrawable().draw(canvas);
            }
        }
    }
}
