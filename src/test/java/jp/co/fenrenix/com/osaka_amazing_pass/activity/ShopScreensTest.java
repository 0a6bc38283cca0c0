/*
 * Walks the top screen's shop, route and location tabs and the shop list, shop page and route
 * screens. Activities are started through the Screens.Started rule. After each tab click the main
 * looper is idled so the posted tab switch runs before views are looked up. list() waits until a
 * shop list has filled its area text. The location tests switch GPS on the shadow LocationManager
 * and simulate fixes.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.Screens;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.LocationFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.RouteFragment;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    /**
     * Every activity in these tests is started through this rule's start method.
     */
    @Rule
    public final Screens.Started screens = new Screens.Started();

    /**
     * The shop tab finds shops by area and by keyword; a keyword search opens the first tab that has shops.
     * The list's action bar has no sync button, which belongs to the top screen.
     */
    @Test
    public void searchByAreaAndKeywordListsTheShops() throws Exception {
        TopActivity top = screens.start(Screens.startTop(null));
        top.findViewById(R.id.navi_shop_btn).performClick();
        // Idling runs the tab switch posted by the click, so the area grid exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView areas = top.findViewById(R.id.area_gv);
        // Position 1 is the second area in the grid; its list shows "Facilities in Minami" with
        // one shop.
        areas.performItemClick(areas.getChildAt(1), 1, 1);
        ShopListActivity shops = list(shadowOf(top).getNextStartedActivity());
        assertEquals("Facilities in Minami", text(shops, R.id.area_tv));
        assertEquals("1 items", text(shops, R.id.search_count_tv));
        assertEquals("River Cruise", text(shops, R.id.titleAppCompatTextView));
        assertEquals(View.GONE, shops.findViewById(R.id.synchronizeButton).getVisibility());

        ((EditText) top.findViewById(R.id.keyword_tv)).setText("Garden");
        top.findViewById(R.id.search_btn).performClick();
        shops = list(shadowOf(top).getNextStartedActivity());
        assertTrue(shops.findViewById(R.id.middle).isSelected());
        assertEquals("Castle Garden", text(shops, R.id.titleAppCompatTextView));
    }

    /** A shop of the list opens its page, and the page's route button the route to it. */
    @Test
    public void aShopOpensItsPageAndItsRoute() throws Exception {
        // The pass is activated and the data synced first, so the list has shops and the route
        // carries a pass type.
        Screens.activate();
        Screens.sync();
        // search_type 0 with search_shop_type 1 opens the list directly, without going through the
        // top screen.
        ShopListActivity shops = list(new Intent().putExtra("search_type", 0).putExtra("search_shop_type", 1));
        ListView list = shops.findViewById(R.id.shop_info_lv);
        // Clicking row 0 starts that shop's page, whose URL ends in id 1003.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(shops).getNextStartedActivity();
        WebViewActivity shop = screens.start(Robolectric.buildActivity(WebViewActivity.class, page).setup());
        assertTrue(url(shop, R.id.webview).endsWith("facility/detail?id=1003"));

        shadowOf((LocationManager) shop.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shop.findViewById(R.id.iv_route).performClick();
        ShopRouteActivity route = screens.start(Robolectric.buildActivity(ShopRouteActivity.class, shadowOf(shop).getNextStartedActivity()).setup());
        // The spot id 1003 comes from the shop page, lang=en from the app's language and
        // passtype=01 from the activation.
        assertEquals(URLConfig.ROUTE_URL + "?spotid=1003&lang=en&passtype=01", url(route, R.id.webview));
    }

    /** With an active pass the route tab loads the route page for the language and the pass type. */
    @Test
    public void routeTabLoadsTheRoutePage() throws Exception {
        Screens.activate();
        TopActivity top = screens.start(Screens.startTop(null));
        top.findViewById(R.id.navi_route_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top.findViewById(R.id.navi_route_btn).isSelected());
        // The route WebView is read through RouteFragment.newInstance().getView(). This works only
        // if that call returns the fragment already shown in the tab, since a new fragment has no
        // view.
        WebView route = RouteFragment.newInstance().getView().findViewById(R.id.wb_route);
        assertEquals(URLConfig.ROUTE_URL + "?lang=en&passtype=01", shadowOf(route).getLastLoadedUrl());
    }

    /** The location tab asks to turn GPS on when it is off, and shows the map at the device's fix. */
    @Test
    public void locationTabShowsTheMapAtTheFix() throws Exception {
        shadowOf(OsakaTourApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TopActivity top = screens.start(Screens.startTop(null));
        LocationManager locations = (LocationManager) top.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, opening the tab shows the enable-GPS dialog, whose message is
        // dialog_scte0005.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        top.findViewById(R.id.navi_location_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(top.getString(R.string.dialog_scte0005),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.6873);
        fix.setLongitude(135.5259);
        // Once GPS is on, the fix at 34.6873, 135.5259 is delivered, and the map URL carries lat
        // and lon in that order after lang.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        WebView map = LocationFragment.newInstance().getView().findViewById(R.id.wb_route);
        assertEquals(URLConfig.MAP_URL + "?lang=en&lat=34.6873&lon=135.5259", shadowOf(map).getLastLoadedUrl());
    }

    /** A fix that comes after the top screen closed loads nothing into the closed map. */
    @Test
    public void aFixAfterTheTopScreenClosedLoadsNothing() throws Exception {
        shadowOf(OsakaTourApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<TopActivity> top = Screens.startTop(null);
        LocationManager locations = (LocationManager) top.get().getSystemService(Context.LOCATION_SERVICE);
        // The WebView is captured while the top screen is alive, so it can still be inspected
        // after the destroy.
        WebView map = LocationFragment.newInstance().getView().findViewById(R.id.wb_route);
        top.pause().stop().destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.6873);
        fix.setLongitude(135.5259);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The fix arrives after the destroy, so a null last URL shows that nothing was loaded into
        // the map.
        assertNull(shadowOf(map).getLastLoadedUrl());
    }

    /**
     * Returns the last URL loaded into the given WebView, or null if none was loaded.
     */
    private static String url(android.app.Activity screen, int webView) {
        WebView view = screen.findViewById(webView);
        return shadowOf(view).getLastLoadedUrl();
    }

    private ShopListActivity list(Intent search) throws Exception {
        ShopListActivity shops = screens.start(Robolectric.buildActivity(ShopListActivity.class, search).setup());
        TextView area = shops.findViewById(R.id.area_tv);
        // The list loads after setup returns, and a non-empty area text marks that loading has
        // finished.
        Screens.waitFor(() -> area.getText().length() > 0);
        return shops;
    }
}
