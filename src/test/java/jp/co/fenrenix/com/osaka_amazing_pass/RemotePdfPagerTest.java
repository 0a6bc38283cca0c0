package jp.co.fenrenix.com.osaka_amazing_pass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * A remote PDF is downloaded and paged as WebViewActivity joins the pager: one page per view, at
 * its MediaBox's proportions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemotePdfPagerTest {

    /** Two pages: a portrait A4-ish one that inherits its parent's box, and a landscape one. */
    static final String TWO_PAGE_PDF = "%PDF-1.4\n"
            + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 600 800] >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
            + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 800 400] >> endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n";

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadedPdfShowsEachPage() throws Exception {
        byte[] pdf = TWO_PAGE_PDF.getBytes(StandardCharsets.ISO_8859_1);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/files/guide.pdf", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/files/guide.pdf";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        RemotePDFViewPager[] pager = new RemotePDFViewPager[1];
        String[] downloaded = new String[1];
        pager[0] = new RemotePDFViewPager(activity, url, new DownloadFile.Listener() {
            @Override
            public void onSuccess(String url, String destinationPath) {
                downloaded[0] = destinationPath;
                pager[0].setAdapter(new PDFPagerAdapter(activity, FileUtil.extractFileNameFromURL(url)));
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onProgressUpdate(int progress, int total) {
            }
        });
        layout.addView(pager[0], new FrameLayout.LayoutParams(480, 800));
        for (int i = 0; i < 100 && pager[0].getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getCacheDir() + "/guide.pdf", downloaded[0]);
        assertEquals(2, pager[0].getAdapter().getCount());
        pager[0].setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap landscape = null;
        for (int i = 0; i < pager[0].getChildCount(); i++) {
            Bitmap page = ((BitmapDrawable) ((ImageView) pager[0].getChildAt(i)).getDrawable()).getBitmap();
            if (page.getWidth() > page.getHeight()) {
                landscape = page;
            }
        }
        assertEquals(2, pager[0].getChildCount());
        assertEquals(landscape.getWidth() / 2, landscape.getHeight());
        ((PDFPagerAdapter) pager[0].getAdapter()).close();
    }
}
