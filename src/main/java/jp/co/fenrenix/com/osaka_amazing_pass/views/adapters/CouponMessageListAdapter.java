/*
 * Binds coupon entries to rows shown inside a VerticalContainer. Each row shows a title, shop
 * name, number, location, price and a locally stored thumbnail, and opens CouponDetailActivity
 * when tapped. The theme color, number background and divider come from the constructor, so one
 * adapter renders a whole list in a single style. Overlays on the row's DecorView mark new coupons
 * and, outside the top fragment, coupons that can no longer be used under the Settings cancel and
 * reuse times. A lock icon covers rows while the app is not activated.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.GlideApp;
import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.CouponDetailActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CouponInfoItem;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.Settings;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ImageLoader;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.DisplayUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.CouponPriceTextView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.DecorView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ItemViewFactory;
import jp.co.fenrenix.com.osaka_amazing_pass.views.VerticalContainer;
import jp.co.fenrenix.com.osaka_amazing_pass.views.view_tags.CouponMessageViewTag;

public class CouponMessageListAdapter extends VerticalContainer.ListAdapter {
    private Context context;
    private int mDivideLineRes;
    private int mThemeColor;
    private int backgroundFromTheme;
    private Settings mSettings;
    private boolean topFragment;
    private int tabIndexParams;

    /**
     * A backgroundFromTheme of -1 keeps the number label's layout background, and a topFragment of
     * true skips the used-stamp logic entirely.
     */
    public CouponMessageListAdapter(Context c, Settings settings, ArrayList arrayList, int divideLineRes, int themeColor, int backgroundFromTheme, boolean topFragment, int tabIndexParams) {
        super(c, arrayList);
        this.context = c;
        mDivideLineRes = divideLineRes;
        mThemeColor = themeColor;
        this.backgroundFromTheme = backgroundFromTheme;
        this.mSettings = settings;
        this.topFragment = topFragment;
        this.tabIndexParams = tabIndexParams;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponMessageViewTag tag;
        if (convertView == null) {
            // The factory's view is cast to DecorView below, so the coupon list item type must
            // produce one.
            convertView = ItemViewFactory.getIntance().getItemView(parent.getContext(), ItemViewFactory.ITEM_TYPE_COUPON_LIST_ITEM);
            tag = new CouponMessageViewTag();
            tag.title = (TextView) convertView.findViewById(R.id.title_tv);
            tag.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            tag.price = (CouponPriceTextView) convertView.findViewById(R.id.price_tv);
            tag.numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
            tag.titleAppCompatTextView = (AppCompatTextView) convertView.findViewById(R.id.titleAppCompatTextView);
            tag.location = (TextView) convertView.findViewById(R.id.location_tv);
            tag.divideLine = (ImageView) convertView.findViewById(R.id.divide_line);
            tag.lock = (ImageView) convertView.findViewById(R.id.iv_lock);
            tag.decor = (DecorView) convertView;
            convertView.setTag(tag);
            convertView.setClickable(true);
            // The lock only shows a not-activated message, and it is wired once, when the row is
            // built.
            tag.lock.setOnClickListener(v -> {
                ToastUtils.unActivateError(v.getContext());
            });
        } else {
            tag = (CouponMessageViewTag) convertView.getTag();
        }
        // Set on every bind rather than once, so the captured position matches the item now shown
        // even when a row view is reused. The detail screen receives set_id, shop_id and the tab
        // index passed to the constructor.
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), CouponDetailActivity.class);
            intent.putExtra("set_id", ((CouponInfoItem) getItem(position)).getSetId());
            intent.putExtra("shop_id", ((CouponInfoItem) getItem(position)).getShopId());
            intent.putExtra("tabIndexParams", tabIndexParams);
            v.getContext().startActivity(intent);
        });

        refreshItem(tag, (CouponInfoItem) getItem(position));
        return convertView;
    }

    private void refreshItem(CouponMessageViewTag tag, CouponInfoItem couponInfoItem) {
        tag.title.setText(couponInfoItem.getTitle());
        tag.price.setPrice(couponInfoItem.getOriginalPrice(), couponInfoItem.getDiscountPrice());
        if (backgroundFromTheme != -1) {
            tag.numberTextView.setBackgroundResource(backgroundFromTheme);
        }
        tag.numberTextView.setText(OsakaTourApp.cutLongNoStr(couponInfoItem.getNo()));
        tag.titleAppCompatTextView.setTextColor(mThemeColor);
        tag.titleAppCompatTextView.setText(couponInfoItem.getShopname());
        tag.location.setText(couponInfoItem.getLocation());

        // The thumbnail file sits under the app image folder and is named by the item's locale
        // thumbnail; if loading fails, Glide shows the no-image drawable.
        File imgFile = new File(ImageLoader.getImageRootFolder(tag.thumbnail.getContext()) + File.separator + couponInfoItem.getLocaleThumbnail());
        // Glide is bound to the application context, so loads are not tied to the hosting screen's
        // lifecycle. DiskCacheStrategy.NONE stops Glide from writing its own disk copy, so each
        // load reads the file.
        GlideApp.with(OsakaTourApp.getInstance().getApplicationContext())
                .load(imgFile)
                .placeholder(R.drawable.no_image_available)
                .error(R.drawable.no_image_available)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(tag.thumbnail);

        // Coupons hide the price, and every other item shows it.
        if (couponInfoItem.isCoupon()) {
            tag.price.setVisibility(View.GONE);
        } else {
            tag.price.setVisibility(View.VISIBLE);
        }
        tag.divideLine.setBackgroundResource(mDivideLineRes);
        // Each decor check calls removeDecor with the same drawable id in its else branch, so a
        // stamp or new label left on a reused row by an earlier item is cleared. In the top
        // fragment the stamp is neither added nor removed.
        if (!topFragment) {
            if (!couponInfoItem.couldUse(mSettings.getVoucherCancelTime(), mSettings.getVoucherReuseTime())) {
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(0, 0);
                params.rightMargin = DisplayUtils.dpToPx(15);
                // Places the stamp at the right edge, centered vertically, 15dp in from the edge.
                tag.decor.addDecor(R.drawable.stamp_s, Gravity.RIGHT | Gravity.CENTER_VERTICAL, params);
            } else {
                tag.decor.removeDecor(R.drawable.stamp_s);
            }
        }
        if (couponInfoItem.isNewCoupon()) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(0, 0);
            tag.decor.addDecor(R.drawable.list_label_new, Gravity.TOP | Gravity.LEFT, params);
        } else {
            tag.decor.removeDecor(R.drawable.list_label_new);
        }
        // Activation is checked on every bind, so rows rebuilt after activation drop the lock.
        if (!((OsakaTourApp) tag.decor.getContext().getApplicationContext()).isActivated()) {
            tag.lock.setVisibility(View.VISIBLE);
        } else {
            tag.lock.setVisibility(View.GONE);
        }
    }
}
