/*
 * Carries the text fields of a notification message so Android components can pass it along as a
 * Parcelable. writeToParcel and CREATOR must handle the eight fields in the same order, because a
 * Parcel is read back sequentially; a new field has to be added at the same position in both.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * class NotificationItem
 * Bean for notification message info.
 */
public class NotificationItem implements Parcelable {

    public String title;
    public String body;
    public String category;
    public String shopId;
    public String voucherSetId;
    public String url;
    public String pushId;
    public String shopHpId;

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(category);
        dest.writeString(shopId);
        dest.writeString(voucherSetId);
        dest.writeString(url);
        dest.writeString(pushId);
        dest.writeString(shopHpId);
    }

    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>(){

        @Override
        public NotificationItem createFromParcel(Parcel source) {
            // Reads the fields back in exactly the order writeToParcel wrote them; null strings
            // come back as null because writeString and readString carry null through.
            NotificationItem notificationItem = new NotificationItem();
            notificationItem.title = source.readString();
            notificationItem.body = source.readString();
            notificationItem.category = source.readString();
            notificationItem.shopId = source.readString();
            notificationItem.voucherSetId = source.readString();
            notificationItem.url = source.readString();
            notificationItem.pushId = source.readString();
            notificationItem.shopHpId = source.readString();
            return notificationItem;
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
