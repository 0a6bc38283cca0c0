/*
 * Robolectric tests drive TopActivity through Screens.startTop, which hands back an
 * ActivityController whose screen already shows the first sync's data. Each test keeps that
 * controller in the field top so that tearDown can end its lifecycle and close LocalData's
 * database. A test that never assigns top would fail in tearDown. The tests click views and idle
 * the main looper so that posted work runs. They then read views, started intents, fragment
 * visibility, toasts and database rows. text() reads the string of a TextView found under any
 * view.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.Screens;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ImageLoader;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.CouponSearchFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.HomeFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.RouteFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.ShopSearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /**
     * Set by every test and read by tearDown, so a test must assign it before anything can fail.
     */
    private ActivityController<TopActivity> top;

    @After
    public void tearDown() {
        // The lifecycle is ended in the order a real screen would take, before the database is
        // closed. Closing it makes the next test's LocalData access open its own database instead
        // of reusing this test's.
        top.pause().stop().destroy();
        LocalData.getInstance(OsakaTourApp.getInstance()).getDb().close();
    }

    /** After the first sync every home section shows the stand-in's data, and its items open their screens. */
    @Test
    public void homeSectionsAreFilledFromTheFirstSync() throws Exception {
        top = Screens.startTop(null);
        TopActivity a = top.get();
        // The sort grid's adapter holds six entries after the first sync.
        assertEquals(6, ((GridView) a.findViewById(R.id.sortGridView)).getCount());
        ViewPager shops = a.findViewById(R.id.shop_info_vp);
        assertEquals("Sky Observatory", text(shops, R.id.titleAppCompatTextView));
        // The message pager's first page is a ViewGroup holding one child view per message, two
        // here.
        ViewGroup messages = (ViewGroup) ((ViewPager) a.findViewById(R.id.shop_message_vp)).getChildAt(0);
        assertEquals(2, messages.getChildCount());
        ViewPager coupons = a.findViewById(R.id.new_coupon_vp);
        assertEquals("Souvenir discount", text(coupons, R.id.title_tv));
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.iv_lock).getVisibility());
        assertEquals("A day by the water", text(a.findViewById(R.id.course_view_top), R.id.course_title));
        assertEquals("Castle and history", text(a.findViewById(R.id.course_view_bottom), R.id.course_title));
        assertNotNull(((ImageView) a.findViewById(R.id.trafficTimeImageView)).getDrawable());

        // Clicking the middle button reloads the shop pager with another listing. The looper is
        // idled so that the reload posted to it has run before the titles are read again.
        a.findViewById(R.id.middle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("History Museum", text(shops, R.id.titleAppCompatTextView));
        // Each page of the shop pager is a GridView. Clicking its item 0 starts the detail screen
        // with facility_num S0003, the first shop of this listing.
        GridView page = (GridView) shops.getChildAt(0);
        page.performItemClick(page.getChildAt(0), 0, 0);
        assertEquals("S0003", shadowOf(a).getNextStartedActivity().getStringExtra("facility_num"));
        a.findViewById(R.id.tab_bottom_btn).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("search_shop_type", -1));

        GridView links = a.findViewById(R.id.link_gv);
        assertEquals(2, links.getCount());
        // Position 1 is the second link, the sponsor with id 2. Its click both starts the web
        // screen and writes one access row for that sponsor to the table named as it stands.
        links.performItemClick(links.getChildAt(1), 1, 1);
        Intent sponsor = shadowOf(a).getNextStartedActivity();
        assertEquals(18, sponsor.getIntExtra("webview_type", -1));
        assertTrue(sponsor.getStringExtra("sponsor").endsWith("/sponsor/2"));
        assertEquals(1, LocalData.getInstance(a).queryListMap(
                "SELECT * FROM t_sponosr_enterprise_access WHERE sponsor_id = '2'", null).size());
    }

    /** The sync button, enabled by the first sync, downloads the images again after its confirm. */
    @Test
    public void syncButtonDownloadsTheImagesAgain() throws Exception {
        top = Screens.startTop(null);
        TopActivity a = top.get();
        View sync = a.findViewById(R.id.synchronizeButton);
        assertTrue(sync.isEnabled());
        // The delete must succeed, which proves that the first sync wrote this file. The test then
        // waits for the same path to come back.
        File image = new File(ImageLoader.getImageRootFolder(a), "shop/shop01.png");
        assertTrue(image.delete());

        sync.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(() -> image.isFile() && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The dock switches the tabs, refuses the route tab without an active pass, and takes "selected" from other screens. */
    @Test
    public void dockSwitchesTheTabsAndRefusesTheRouteWithoutAPass() throws Exception {
        top = Screens.startTop(null);
        TopActivity a = top.get();
        a.findViewById(R.id.navi_shop_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // newInstance(0, 0) returns the fragment the activity itself shows, as the identity check
        // in recreatedTopPausesAndSwitchesTabs proves. That is why these calls can be used to read
        // each tab's hidden state.
        assertFalse(ShopSearchFragment.newInstance(0, 0).isHidden());
        assertTrue(HomeFragment.newInstance("", "").isHidden());
        // The sync button is only shown on the home tab.
        assertEquals(View.GONE, a.findViewById(R.id.synchronizeButton).getVisibility());

        a.findViewById(R.id.navi_route_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without an active pass the route tab is refused with the error toast. The shop tab stays
        // shown, and its button keeps the selected state.
        assertEquals(a.getString(R.string.error_scte0006), ShadowToast.getTextOfLatestToast());
        assertTrue(RouteFragment.newInstance().isHidden());
        assertFalse(a.findViewById(R.id.navi_route_btn).isSelected());
        assertTrue(a.findViewById(R.id.navi_shop_btn).isSelected());

        // The "selected" extra carries a dock button's id. Delivered to the running screen, it
        // switches to that tab as a click on that button would.
        top.newIntent(new Intent(a, TopActivity.class).putExtra("selected", R.id.navi_coupon_btn));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CouponSearchFragment.newInstance(0, 0).isHidden());
        assertTrue(ShopSearchFragment.newInstance(0, 0).isHidden());
        assertTrue(a.findViewById(R.id.navi_coupon_btn).isSelected());
    }

    /** Offline, the map tab from the dock or from another screen is refused and the home tab stays shown. */
    @Test
    public void refusedMapTabKeepsTheHomeTab() throws Exception {
        top = Screens.startTop(null);
        TopActivity a = top.get();
        // An active network of null makes the screen see itself as offline.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a.findViewById(R.id.navi_location_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HomeFragment.newInstance("", "").isHidden());
        assertTrue(a.findViewById(R.id.navi_home_btn).isSelected());
        assertFalse(a.findViewById(R.id.navi_location_btn).isSelected());

        top.newIntent(new Intent(a, TopActivity.class).putExtra("selected", R.id.navi_location_btn));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HomeFragment.newInstance("", "").isHidden());
    }

    /** A recreated top screen shows its home tab, pauses, and switches from it to the shop tab alone. */
    @Test
    public void recreatedTopPausesAndSwitchesTabs() throws Exception {
        top = Screens.startTop(null);
        // The recreated screen goes through a pause and a resume before its dock is used, so
        // restored tabs are exercised too.
        top.recreate().pause().resume();
        TopActivity a = top.get();
        a.findViewById(R.id.navi_shop_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Every fragment that is in the container and not hidden must be the shop fragment, so
        // exactly one tab is shown after the switch.
        for (Fragment shown : a.getSupportFragmentManager().getFragments()) {
            if (shown.getId() == R.id.fragment_container && !shown.isHidden()) {
                assertTrue(shown == ShopSearchFragment.newInstance(0, 0));
            }
        }
        assertTrue(ShopSearchFragment.newInstance(0, 0).isAdded());
    }

    /** A coupon push (category 02) opens its coupon, under the header of the coupon's own shop. */
    @Test
    public void couponPushOpensItsCouponUnderItsShop() throws Exception {
        top = Screens.startTop(new Intent().putExtra("category", "02").putExtra("voucher_set_id", "SET01")
                .putExtra("push_id", "push-2"));
        // With push extras, the top screen starts the coupon detail itself during startup.
        Intent opened = shadowOf(top.get()).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail is built from the started intent so that it receives the same extras.
        ActivityController<CouponDetailActivity> detail = Robolectric.buildActivity(CouponDetailActivity.class, opened).setup();
        View header = detail.get().getWindow().getDecorView();
        // The header loads off the main thread, so the test polls until the coupon code has
        // arrived before reading the shop name.
        Screens.waitFor(() -> text(header, R.id.couponCodeTextView).equals("0003"));
        assertEquals("History Museum", text(header, R.id.bigCouponNameTextView));
        detail.pause().stop().destroy();
    }

    /** A shop push (category 03) opens the shop's page, which reports the open. */
    @Test
    public void shopPushReportsItsOpen() throws Exception {
        top = Screens.startTop(new Intent().putExtra("category", "03").putExtra("shop_id", "S0001")
                .putExtra("shop_hp_id", "1001").putExtra("push_id", "push-3"));
        Intent opened = shadowOf(top.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(WebViewActivity.class, opened).setup();
        Screens.waitFor(() -> {
            try {
                // lastStored throws when nothing can be read back yet. Any exception therefore
                // counts as "not yet", and polling continues.
                return "push-3".equals(UserSteps.lastStored("push_open").optString("push_id"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * It throws if id is missing under parent or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
