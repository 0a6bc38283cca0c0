/*
 * Builds one spannable string that shows a grey-labelled regular price struck through, a red
 * arrow, and the discounted price in larger red text. setPrice formats both amounts with Japanese
 * grouping, so 1000 becomes "1,000". It fills PRICE_TEMPLATE from string resources, then lays
 * spans over ranges found from the resource lengths. setTextBaseSize only affects spans built by
 * the next setPrice call.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import java.text.NumberFormat;
import java.util.Locale;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.span.AlignCenterImageSpan;
import jp.co.fenrenix.com.osaka_amazing_pass.span.RoundBackgroundColorSpan;

/**
 * クーポン詳細の料金表示
 */
public class CouponPriceTextView extends AppCompatTextView {

    private Drawable mArrowDrawable;
    /**
     * Holds a base size in dp, since every AbsoluteSizeSpan here passes dip=true. The discounted
     * amount is drawn at this size plus 2.
     */
    private int mTextSizeBase = LITTLE_STYLE_SIZE;

    //料金の表示サイズ
    public final static int LITTLE_STYLE_SIZE = 10;
    public final static int LARGE_STYLE_SIZE = 14;

    /**
     * Fills in as label, space, price, unit, tax, a literal i, two spaces, taxed price, unit, tax.
     * The i is the single character that the arrow image span draws over.
     */
    private static final String PRICE_TEMPLATE = "%s %s%s%si  %s%s%s";


    public CouponPriceTextView(Context context) {
        super(context);
        init();
    }

    public CouponPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mArrowDrawable = getResources().getDrawable(R.drawable.icon_arrow_red);
    }

    public void setTextBaseSize(int baseSize) {
        mTextSizeBase = baseSize;
    }

    public void setPrice(int price, int priceWithTax) {
        NumberFormat currencyFormat = NumberFormat.getInstance(Locale.JAPAN);
        String priceString = currencyFormat.format(price);
        String priceStringWithTax = currencyFormat.format(priceWithTax);

        String priceHead = getContext().getText(R.string.coupon_detailed_price).toString();
        String priceEnd = getContext().getText(R.string.coupon_price_unit).toString();
        String tax = getContext().getText(R.string.conpon_tax).toString();

        // Template
        String finalString = String.format(PRICE_TEMPLATE, priceHead, priceString, priceEnd,
                tax, priceStringWithTax, priceEnd, tax);
        SpannableString span = new SpannableString(finalString);

        // ラベル
        span.setSpan(
                new RoundBackgroundColorSpan(Color.parseColor("#F4F3F2"),
                        Color.parseColor("#555555")), 0,
                priceHead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 通常価額
        int endStrikethrough = finalString.indexOf(tax.charAt(tax.length() - 1)) + 1;
        span.setSpan(new StrikethroughSpan(), priceHead.length(), endStrikethrough, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                priceHead.length(), endStrikethrough, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(mTextSizeBase, true),
                priceHead.length(), endStrikethrough, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD),
                priceHead.length(), endStrikethrough, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 割引価額
        mArrowDrawable.setBounds(5,0,mArrowDrawable.getIntrinsicWidth()+5,mArrowDrawable.getIntrinsicHeight());
        span.setSpan(new AlignCenterImageSpan(mArrowDrawable), endStrikethrough, endStrikethrough + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#E31717")),
                endStrikethrough, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the trailing tax text is drawn at the base size. Everything from the arrow up to it
        // is drawn at base + 2.
        int startTax = finalString.length() - tax.length();
        span.setSpan(new AbsoluteSizeSpan(mTextSizeBase + 2, true),
                endStrikethrough, startTax, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(mTextSizeBase, true),
                startTax, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD),
                endStrikethrough, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Fixes the view's height at exactly two lines of text.
        setLines(2);
        setText(span);
    }
}
