package jp.co.fenrenix.com.osaka_amazing_pass.beans;

/**
 * class : HomeSortItem
 * One tile of the home screen: its background colour and its image.
 */
public class HomeSortItem {

    private int mColor;

    private int mImageResId;

    public HomeSortItem(int color, int imageResId) {
        mColor = color;
        mImageResId = imageResId;
    }

    public int getColor() {
        return mColor;
    }

    public int getImage() {
        return mImageResId;
    }
}
