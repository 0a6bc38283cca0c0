/*
 * Builds a clickable row that inflates a layout into itself and shows a label TextView plus an
 * optional second TextView for a selected value. init reads the itemText, itemSelectedText and
 * itemPaddingLeft attributes. setItemSelectedText later switches between a one-view layout and a
 * split layout by replacing both children's LinearLayout weights.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

public class ChoiceItemButton extends LinearLayout {

    private String itemText;
    private String itemSelectedText;
    /**
     * Holds a pixel value from getDimension. init adds defaultPadding on top, so with no attribute
     * the label gets 18 + 18 = 36 px of left padding.
     */
    private float itemPaddingLeft;
    private float defaultPadding;
    private TextView mTvItem;
    private TextView mTvShowSelected;

    public ChoiceItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ChoiceItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ChoiceItemButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context c, AttributeSet attrs) {
        setClickable(true);
        LayoutInflater.from(c).inflate(R.layout.button_choice_item,this);
        mTvItem = (TextView)findViewById(R.id.tv_item);
        mTvShowSelected = (TextView)findViewById(R.id.tv_show_selected);

        // default
        defaultPadding = 18f;

        // get custom attributes
        TypedArray bundle = c.obtainStyledAttributes(attrs, R.styleable.ChoiceItemButton);
        itemText = bundle.getString(R.styleable.ChoiceItemButton_itemText);
        itemSelectedText = bundle.getString(R.styleable.ChoiceItemButton_itemSelectedText);
        itemPaddingLeft = bundle.getDimension(R.styleable.ChoiceItemButton_itemPaddingLeft, defaultPadding);
        bundle.recycle();

        // set view
        mTvItem.setText(itemText);
        mTvShowSelected.setText(itemSelectedText);
        // With no selected text, the label takes the whole 13.5 weight and the second view is
        // GONE. Otherwise init keeps whatever params the inflated layout gave both views.
        if(itemSelectedText == null) {
            mTvItem.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 13.5f));
            mTvShowSelected.setVisibility(GONE);
        }
        mTvItem.setPadding((int) (itemPaddingLeft + defaultPadding), 0, 0, 0);
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String text) {
        itemText = text;
        mTvItem.setText(text);
    }

    public String getItemSelectedText() {
        return itemSelectedText;
    }

    /**
     * Null hides the value view and widens the label. Any other text splits the row 5.5 : 8.0 of
     * the same 13.5 total, which is about 41% label and 59% value. Label text and padding stay as
     * they were.
     */
    public void setItemSelectedText(String text) {
        itemSelectedText = text;
        if(itemSelectedText == null) {
            mTvItem.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 13.5f));
            mTvShowSelected.setVisibility(GONE);
        } else {
            mTvShowSelected.setVisibility(VISIBLE);
            mTvItem.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 5.5f));
            mTvShowSelected.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8.0f));
            mTvShowSelected.setText(text);
        }
    }
}
