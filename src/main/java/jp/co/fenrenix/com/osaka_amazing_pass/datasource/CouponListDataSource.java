package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CouponInfoItem;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

public class CouponListDataSource extends ViewModel {
    private ArrayList<CouponInfoItem> mFacilityCoupon = null;
    private ArrayList<CouponInfoItem> mShopCoupon = null;

    /**
     * Set again on each load and cleared only after both lists reach a non-null listener.
     */
    private boolean mIsPending = true;

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * クーポンのリストを表示するデータ読み込み
     * @param context  コンテキスト
     * @param listener データ取得処理完了通知リスナ
     */
    public void loadDataForCouponList(final Context context, final OnDataLoadedListener listener, int flag, String keyword) {
        mIsPending = true;

        // A null or empty keyword clears the 0xff00 bits, so 0x204 becomes 0x004 and no keyword
        // filter applies.
        if (keyword == null || keyword.equals("")) {
            flag = flag & (~0xff00) | 0;
        }

        final int flag1 = flag;
        new Thread(() -> {
            // ここにdbから取得したデータ処理します
            String date = HttpTools.syncDateFromServer(OsakaTourApp.getInstance());

            // The caller's low byte is ORed with 2 or 4. Any other low bit left set means the list
            // is not cached for the getters.
            ArrayList<CouponInfoItem> couponInfoArr = queryCouponInfoList(context, date, (flag1 | 2), keyword);

            if (listener != null) {
                listener.onDataLoaded(8, couponInfoArr);
            }

            couponInfoArr = queryCouponInfoList(context, date, (flag1 | 4), keyword);

            if (listener != null) {
                listener.onDataLoaded(9, couponInfoArr);
                mIsPending = false;
                listener.onDataLoadFinish();
            }
        }).start();

    }

    private ArrayList<CouponInfoItem> queryCouponInfoList(final Context context, String date, int flag, String keyword) {
        String language = ((OsakaTourApp) context.getApplicationContext()).getLanguageId();
        String userName = ((OsakaTourApp) context.getApplicationContext()).getTerm();

        String[] params = {date, date, date, date, language, language, language, userName};

        // 0x100 and 0x400 add one keyword and 0x200 adds three. Any other value keeps the base
        // eight, and the count must match the SQL for this flag.
        switch ((flag & 0xff00)) {
            case 0x100:
                params = new String[]{date, date, date, date, language, language, language, userName, keyword};

                break;
            case 0x200:
                params = new String[]{date, date, date, date, language, language, language, userName, keyword, keyword, keyword};

                break;
            case 0x400:
                params = new String[]{date, date, date, date, language, language, language, userName, keyword};

                break;
        }

        List<Map> data = LocalData.getInstance(context).queryListMap(SQLHelper.queryCouponInfoSql(flag), params);

        ArrayList<CouponInfoItem> list = new ArrayList<>();

        for (Map item: data) {
            list.add(new CouponInfoItem(item, language));
        }

        switch (flag & 0xff) {
            case 2:
                mFacilityCoupon = list;
                break;
            case 4:
                mShopCoupon = list;
                break;
        }
        return list;
    }

    public ArrayList getFacilityCouponList() {
        return mFacilityCoupon;
    }

    public ArrayList getShopCouponList() {
        return mShopCoupon;
    }
}
