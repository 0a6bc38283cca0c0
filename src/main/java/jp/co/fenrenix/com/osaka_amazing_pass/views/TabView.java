/*
 * Runs a horizontal tab bar of two or three TabButton children. A click on any child selects it,
 * clears the others, copies that button's color into the shared theme color and reports the
 * child's index to an optional listener. The theme color is also painted onto a separate holder
 * view when one is set. getFontColorFromTheme and getBackgroundFromTheme map that color to a
 * matching text color and drawable. setTabCount expects the layout to already hold children with
 * the ids start and middle.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

public class TabView extends LinearLayout {
    public static final int TAB_INDEX_START = 0;
    public static final int TAB_INDEX_MIDDLE = 1;
    public static final int TAB_INDEX_END = 2;
    private static final String TAG = "TabView";
    private OnTabSwitchListener mTabSwitchListener;
    private View mViewHolder;
    private int mThemeColor;
    private int mTabCount;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * With 2 the start tab is hidden and middle is selected; with 3 start is shown and selected.
     * In both cases the theme takes the selected button's own color.
     */
    public void setTabCount(int count) {
        mTabCount = count;
        if (mTabCount > 3 || mTabCount < 2) {
            throw new IllegalArgumentException("Tab count must between 2 and 3");
        }
        if (mTabCount == 2) {
            findViewById(R.id.start).setVisibility(GONE);
            setThemeColor(((TabButton) findViewById(R.id.middle)).getCurrentBackgroundColor());
            findViewById(R.id.middle).setSelected(true);
            requestLayout();
        } else if (mTabCount == 3) {
            setThemeColor(((TabButton) findViewById(R.id.start)).getCurrentBackgroundColor());
            findViewById(R.id.start).setVisibility(VISIBLE);
            findViewById(R.id.start).setSelected(true);
            requestLayout();
        }
    }

    private void init(Context context) {
        // The theme stays orange until a tab is selected or setThemeColor is called.
        mThemeColor = context.getResources().getColor(R.color.colorOrange);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child added, whether from XML or from code, gets the tab click listener, so every
        // child must be a TabButton or the cast in switchTab fails.
        child.setOnClickListener(new TabViewClickListener());
    }

    public void setTabSwitchListener(OnTabSwitchListener listener) {
        mTabSwitchListener = listener;
    }

    public void setTabViewHolder(View holder) {
        // Applies the current theme color at once, so the holder matches without waiting for the
        // next tab switch.
        mViewHolder = holder;
        if (mViewHolder != null) {
            mViewHolder.setBackgroundColor(mThemeColor);
            mViewHolder.requestLayout();
        }
    }

    private void switchTab(View v) {
        // Clicking the tab that is already selected does nothing, and the listener is not called
        // again.
        if (v.isSelected()) {
            return;
        }
        v.setSelected(true);
        int position = 0;
        // The reported position is the raw child index and counts hidden children: with two tabs
        // the start tab is GONE, so tapping middle reports 1, not 0.
        for (int i = 0; i < ((ViewGroup) v.getParent()).getChildCount(); i++) {
            View child = ((ViewGroup) v.getParent()).getChildAt(i);
            if (v != child) {
                child.setSelected(false);
                child.requestLayout();
            }else{
                position = i;
            }
        }
        setThemeColor(((TabButton) v).getCurrentBackgroundColor());
        v.requestLayout();
        if (mTabSwitchListener != null) {
            mTabSwitchListener.onTabSwitch(position);
        }
    }

    public void switchToTab(int index) {
        // index uses the same raw child numbering that switchTab reports, and switching to the
        // already selected tab changes nothing.
        View v = getChildAt(index);
        switchTab(v);
    }

    public void setTabText(String[] tabText) {
        // Sets the text of the first tabText.length children, in order.
        for (int i = 0; i < tabText.length; i++) {
            ((TabButton) getChildAt(i)).setText(tabText[i]);
        }
    }

    public void setTabTextSize(int sp) {
        for (int i = 0; i < getChildCount(); ++i) {
            ((TabButton) getChildAt(i)).setTextSize(sp);
        }
    }

    public void setThemeColor(int color) {
        mThemeColor = color;
        if (mViewHolder != null) {
            mViewHolder.setBackgroundColor(color);
        }
    }

    public int getThemeColor() {
        return mThemeColor;
    }

    /**
     * Maps each of the blue, orange and pink theme colors to its paired second shade and returns
     * any other theme color unchanged. Colors are compared as packed ints, so the theme must equal
     * the resource value exactly to match.
     */
    public int getFontColorFromTheme() {
        int blue = getResources().getColor(R.color.colorBlue);
        int orange = getResources().getColor(R.color.colorOrange);
        int pink = getResources().getColor(R.color.colorPink);
        if (mThemeColor == blue) {
            return getResources().getColor(R.color.colorBlue2);
        } else if (mThemeColor == orange) {
            return getResources().getColor(R.color.colorOrange2);
        } else if (mThemeColor == pink) {
            return getResources().getColor(R.color.colorPink2);
        } else {
            return mThemeColor;
        }
    }

    /**
     * Returns a drawable resource id for the three known theme colors and 0 for any other color.
     */
    public int getBackgroundFromTheme() {
        int blue = getResources().getColor(R.color.colorBlue);
        int orange = getResources().getColor(R.color.colorOrange);
        int pink = getResources().getColor(R.color.colorPink);
        if (mThemeColor == blue) {
            return R.drawable.corner_background_shop_blue_2;
        } else if (mThemeColor == orange) {
            return R.drawable.corner_background_shop_orange_2;
        } else if (mThemeColor == pink) {
            return R.drawable.corner_background_shop_pink_2;
        } else {
            return 0;
        }
    }

    public interface OnTabSwitchListener {
        void onTabSwitch(int position);
    }

    class TabViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switchTab(v);
        }
    }
}
