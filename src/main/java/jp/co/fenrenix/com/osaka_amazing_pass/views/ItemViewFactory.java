/*
 * Builds a new list or grid item view for a numeric item type by inflating one of three layouts.
 * Three of the four types get a white background. The shop-info type reuses the shop message
 * layout and switches which detail fields are shown. The factory is a lazily created singleton
 * with no state of its own.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

public class ItemViewFactory {

    private static final String TAG = "ItemViewFactory";

    public static final int ITEM_TYPE_SHOP_MESSAGE_LIST_ITEM = 0;
    public static final int ITEM_TYPE_SHOP_GRID_ITEM         = 1;
    public static final int ITEM_TYPE_COUPON_LIST_ITEM       = 2;
    public static final int ITEM_TYPE_SHOP_INFO_LIST_ITEM    = 3;

    /**
     * The instance is created on the first getIntance call and reused afterwards.
     */
    private static ItemViewFactory sIntance;

    private ItemViewFactory() {
    }

    public static ItemViewFactory getIntance() {
        if (sIntance == null) sIntance = new ItemViewFactory();
        return sIntance;
    }

    /**
     * Returns null for any itemType other than the four constants. Inflating with a null parent
     * drops the layout_ parameters on the XML root, so the caller's container decides the item's
     * size.
     */
    public View getItemView(Context context, int itemType) {
        View view = null;

        switch (itemType) {
            case ITEM_TYPE_SHOP_GRID_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.shop_v_item, null);
                break;
            case ITEM_TYPE_SHOP_MESSAGE_LIST_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.shop_h_item, null);
                view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                break;
            case ITEM_TYPE_COUPON_LIST_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.coupon_h_item, null);
                view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                break;
            // The info variant hides the date and shows price and location. shop_h_item must
            // contain all three ids, or the setVisibility calls fail.
            case ITEM_TYPE_SHOP_INFO_LIST_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.shop_h_item, null);
                view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                final View date_tv  = view.findViewById(R.id.date_tv);
                final View price_tv = view.findViewById(R.id.price_tv);
                final View loca_tv = view.findViewById(R.id.location_tv);

                date_tv.setVisibility(View.GONE);
                price_tv.setVisibility(View.VISIBLE);
                loca_tv.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }

        return view;
    }
}
