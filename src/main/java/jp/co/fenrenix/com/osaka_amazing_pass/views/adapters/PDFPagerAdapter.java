/*
 * Feeds a pager one full-size ImageView per page image in a folder, and Glide loads each image
 * from its file. The constructor copies the names and sorts them by the number before the first
 * dot, so "10.png" comes after "2.png". Each page's view is both the child added to the container
 * and the key object returned for it, so isViewFromObject compares identity and destroyItem
 * removes that same view.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;

/**
 * PDFの各ページ画像（0.png, 1.png, ...）を一枚ずつ表示するアダプタ.
 * The names come from File.list in no set order, so they are sorted by page number here.
 */
public class PDFPagerAdapter extends PagerAdapter {

    private Context context;
    private File folder;
    private String[] pageFileNames;

    public PDFPagerAdapter(Context context, File folder, String[] pageFileNames) {
        this.context = context;
        this.folder = folder;
        // A null array gives an empty pager with a count of zero. Sorting the clone leaves the
        // caller's array in its own order.
        this.pageFileNames = pageFileNames == null ? new String[0] : pageFileNames.clone();
        // ページ順に並べる
        Arrays.sort(this.pageFileNames, (a, b) -> Integer.compare(pageNumber(a), pageNumber(b)));
    }

    /**
     * "12.png" gives 12. With no dot, indexOf is -1 and substring throws; a non-numeric prefix
     * throws NumberFormatException. Both give MAX_VALUE, so such names sort after every page.
     */
    private static int pageNumber(String fileName) {
        try {
            return Integer.parseInt(fileName.substring(0, fileName.indexOf('.')));
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public int getCount() {
        return pageFileNames.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context).load(new File(folder, pageFileNames[position])).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
