/*
 * Pages through a document whose pages are stored as files in one folder. The folder is named by
 * the MD5 of the original file name and lives under PDFBrowseActivity's PDF folder. load builds a
 * PDFPagerAdapter from that folder's entries, and clear detaches the adapter.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import jp.co.fenrenix.com.osaka_amazing_pass.activity.PDFBrowseActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.CodeUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.adapters.PDFPagerAdapter;

public class PDFViewPager extends ViewPager {
    private PDFPagerAdapter pdfPagerAdapter;
    private Context         context;

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // One page on each side of the current page is kept alive.
        setOffscreenPageLimit(1);
    }

    public void load(String orgFileName) throws IOException {
        // The original name is hashed, so the folder name is the MD5 of orgFileName rather than
        // orgFileName itself.
        String fileName = CodeUtils.md5Encode(orgFileName);
        File   pdfFile  = new File(PDFBrowseActivity.PDF_FOLDER_PATH.getAbsolutePath() +
                File.separator + fileName);

        // If the folder is missing, load shows a toast and returns without throwing.
        if (pdfFile.exists()) {
            loadPDF(pdfFile);
        } else {
            Toast.makeText(context, "PDF file not found.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadPDF(File pdfFile) throws IOException {
        // File.list gives no guaranteed order, and it returns null when the path is not a
        // directory or cannot be read.
        String[] pageList = pdfFile.list();
        setAdapter(pdfPagerAdapter = new PDFPagerAdapter(context, pdfFile, pageList));
    }

    public void clear() {
        setAdapter(null);
    }


}
