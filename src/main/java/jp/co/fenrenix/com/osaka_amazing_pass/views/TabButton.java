/*
 * Shows a button that carries a tab color read from its XML attributes, which TabView reads back
 * to set its theme color when this tab is selected.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

public class TabButton extends AppCompatButton {
    /**
     * Starts as fully transparent zero, and the one-argument constructor leaves it that way
     * because only the attribute-taking constructors read the styled value.
     */
    private int mTabBackgroundColor = 0x00000000;

    public TabButton(Context context) {

        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttr(context, attrs);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttr(context, attrs);
    }

    private void getAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabButton);
        // Falls back to the orange color resource when the layout sets no tabBackgroundColor.
        mTabBackgroundColor = a.getColor(R.styleable.TabButton_tabBackgroundColor, context.getResources().getColor(R.color.colorOrange));
        a.recycle();
    }

    public int getCurrentBackgroundColor() {
        return mTabBackgroundColor;
    }
}
