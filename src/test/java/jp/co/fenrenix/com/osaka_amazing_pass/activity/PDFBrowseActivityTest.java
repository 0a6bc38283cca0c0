/*
 * Runs the PDF browser for the guide type on a fresh install, once after a sync and once before
 * any sync. The first test accepts the download offer, waits until the pager gets an adapter, and
 * checks the page count, the title and the files folder. The second test clicks download and
 * expects no dialog. Waits use the Screens helpers because the offer and the paging finish after
 * setup returns.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.views.PDFViewPager;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.sync;
import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.waitFor;
import static jp.co.fenrenix.com.osaka_amazing_pass.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PDFBrowseActivityTest {

    /** The guide tile's PDF is offered for download, downloaded, cut into page images and paged through. */
    @Test
    public void guideIsDownloadedAndPaged() throws Exception {
        OsakaTourApp app = freshInstall();
        // The sync runs before the activity is built so the guide's PDF entry exists when the
        // screen looks it up.
        sync();
        PDFBrowseActivity activity = Robolectric.buildActivity(PDFBrowseActivity.class,
                new Intent().putExtra(PDFBrowseActivity.INTENT_TYPE_KEY, PDFBrowseActivity.TYPE_GUIDE)).setup().get();
        // The offer dialog appears after setup returns, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.promptTextView).getVisibility());
        // In this dialog the negative button is the one that starts the download; the positive
        // button is never pressed.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        PDFViewPager pager = activity.findViewById(R.id.pdfViewPager);
        waitFor(() -> pager.getAdapter() != null);
        // The downloaded guide is cut into exactly two page images, one adapter item each.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.pdf_guide_book_name),
                ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        // Only checks that something was written under pdf_folder in the app's files directory;
        // file names are not checked.
        assertTrue(new File(app.getFilesDir(), "pdf_folder").list().length > 0);
    }

    /** Before the first sync there is no guide PDF: the download button offers nothing and the screen stays. */
    @Test
    public void downloadWithNoPdfOffersNothing() throws Exception {
        freshInstall();
        PDFBrowseActivity activity = Robolectric.buildActivity(PDFBrowseActivity.class,
                new Intent().putExtra(PDFBrowseActivity.INTENT_TYPE_KEY, PDFBrowseActivity.TYPE_GUIDE)).setup().get();
        activity.findViewById(R.id.downloadImageButton).performClick();
        // No sync has run, so no dialog of any kind may appear and the latest dialog stays null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
