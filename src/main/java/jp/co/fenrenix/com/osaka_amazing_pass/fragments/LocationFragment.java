/*
 * Shows a map page in a WebView centred on the device's location. After the activity is created,
 * the WebView is set up with JavaScript, DOM storage and geolocation, and a location request is
 * started on the network or GPS provider. The first location update removes the listener and loads
 * URLConfig.MAP_URL with the language and coordinates, so the page loads once per request.
 * onDestroy stops updates and destroys the WebView, and a static field holds one shared instance
 * until then.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.List;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

public class LocationFragment extends Fragment {

    private WebView webView;
    private Context context;
    /**
     * Shared instance handed out by newInstance; onDestroy sets it back to null.
     */
    private static LocationFragment mFragment;
    private LocationManager mLocationManager;

    /**
     * Retained across configuration changes, yet the WebView is made again in each onCreateView,
     * and init and getLocation run again in each onActivityCreated.
     */
    public LocationFragment() {
        setRetainInstance(true);
    }

    /**
     * One shared instance until it is destroyed. The empty Bundle is attached only on creation.
     */
    public static LocationFragment newInstance() {
        Bundle args = new Bundle();
        if (mFragment == null) {
            mFragment = new LocationFragment();
            mFragment.setArguments(args);
        }
        return mFragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Inflates with the context from onAttach rather than the given inflater; the layout is the
     * same one RouteFragment uses.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.fragment_route, container, false);
        webView = view.findViewById(R.id.wb_route);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        getLocation();
    }

    private void init() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Only the chrome client is set here; it answers the page's geolocation requests.
        MyClient myClient = new MyClient();
        webView.setWebChromeClient(myClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handler.cancel();
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    /**
     * Acts once per request, because it unregisters itself on the first location update.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // Removing itself first keeps later updates from loading the page again.
            mLocationManager.removeUpdates(locationListener);
            try {
                // A location at latitude 34.7 and longitude 135.5 gives MAP_URL followed by ?lang=
                // and the language id, then &lat=34.7&lon=135.5.
                String url = URLConfig.MAP_URL + "?lang=" + OsakaTourApp.getInstance().getLanguageId()
                        + "&lat="
                        + latitude + "&lon=" + longitude;
                webView.loadUrl(url);
            } catch (NullPointerException e) {
                webView.clearCache(false);
                webView.destroy();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    private class MyClient extends WebChromeClient {

        /**
         * Grants every requesting origin access and asks WebView to remember the grant, without
         * prompting the user; the log line marks each request.
         */
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            {
                LogUtils.d("GPS", "on location");
                callback.invoke(origin, true, true);
            }
        }
    }

    /**
     * Does nothing unless both fine and coarse location permission are already granted; it never
     * asks for them.
     */
    public void getLocation() {
        int isFineLocation = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int isCoarsedLocation = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if ((isFineLocation == PackageManager.PERMISSION_GRANTED)
                && (isCoarsedLocation == PackageManager.PERMISSION_GRANTED)) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            mLocationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            String provider = mLocationManager.getBestProvider(criteria, true);
            List<String> providers = mLocationManager.getProviders(true);
            // The network provider is preferred over GPS
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                Toast.makeText(context,
                        "Please Open Your GPS or Location Service",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks for updates at most every 10 000 ms with no minimum distance; because the
            // listener removes itself, only the first update counts.
            mLocationManager.requestLocationUpdates(provider, 1000 * 10, 0,
                    locationListener);

        }
    }

    public void sendEvnet(OsakaTourApp app) {

        // Reports a screen view together with the page currently shown in the WebView.
        VponUtils.sendScreenViewEvent(app, "DMOAP013", webView.getUrl());
    }

    @Override
    public void onDestroy() {
        // The WebView is unusable after destroy, which runs before super.onDestroy, so a fix
        // still awaited must not reach it.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
        }
        webView.clearCache(false);
        webView.destroy();
        super.onDestroy();
        // Clearing the static lets the next newInstance build a new fragment.
        mFragment = null;
    }

}
