/*
 * Shows text whose leading run is highlighted with a RoundBackgroundColorSpan.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;

import jp.co.fenrenix.com.osaka_amazing_pass.span.RoundBackgroundColorSpan;

public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleText(int backgoundColor, CharSequence text, int spanEnd) {
        SpannableString ss = new SpannableString(text);
        RoundBackgroundColorSpan bcs = new RoundBackgroundColorSpan(backgoundColor, Color.WHITE);
        // Covers characters from 0 up to spanEnd, exclusive: for "NEW Shop" with spanEnd 3, only
        // "NEW" is styled. A spanEnd past the text length makes setSpan throw
        // IndexOutOfBoundsException, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge out of the span.
        ss.setSpan(bcs, 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ss);
    }
}
