/*
 * Holds the views of one coupon row in public fields, with no logic of its own, so that code
 * filling a reused row can reach each view directly.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views.view_tags;

import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.fenrenix.com.osaka_amazing_pass.views.CouponPriceTextView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.DecorView;

/**
 * View holder of a coupon row (coupon_h_item).
 */
public class CouponMessageViewTag {
    public TextView title;
    public ImageView thumbnail;
    public CouponPriceTextView price;
    public TextView numberTextView;
    public AppCompatTextView titleAppCompatTextView;
    public TextView location;
    public ImageView divideLine;
    public ImageView lock;
    public DecorView decor;
}
