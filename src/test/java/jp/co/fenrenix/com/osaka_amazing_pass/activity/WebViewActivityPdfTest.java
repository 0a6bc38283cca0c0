/*
 * A Robolectric test opens WebViewActivity with a sponsor link to a PDF on the server at
 * URLConfig.BASE_URL. After the download, the activity hides the web view and shows a ViewPager
 * that it has added as the last child of pdfLayout, one page per view. The test polls until that
 * pager has an adapter. It then measures the pager so that its first page is laid out, and it
 * checks the page count and the first page bitmap's aspect ratio.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.StandIn;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;

/**
 * A link to a PDF opens in the web screen as pages: downloaded from the server, one page per view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityPdfTest {

    @Test
    public void pdfLinkIsShownPageByPage() throws Exception {
        // The PDF is served from URLConfig.BASE_URL, so that server must be running before the
        // activity loads the link.
        StandIn.ensureRunning();
        // The guide book on the server has two A4 pages (595 x 842 points).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.TYPE.SPONSOR)
                .putExtra(WebViewActivity.SPONSOR, URLConfig.BASE_URL + "/hp/pdf/guide_book.pdf");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        FrameLayout pdfLayout = activity.findViewById(R.id.pdfLayout);
        ViewPager pager = (ViewPager) pdfLayout.getChildAt(pdfLayout.getChildCount() - 1);
        // The test polls up to 1200 times 25 ms, 30 s in all, idling the looper each time so that
        // the download's posted result can set the adapter.
        for (int i = 0; i < 1200 && pager.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // ViewPager creates its page views while measuring, so this measure is what gives it a
        // child at index 0.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        Bitmap page = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
        // The height over the width is 842 / 595, about 1.415. The rendered bitmap must keep that
        // ratio within 0.01.
        assertEquals(842f / 595f, (float) page.getHeight() / page.getWidth(), 0.01f);
    }
}
