/*
 * Shows a shared action bar whose back, menu, user and synchronize buttons are shown or hidden
 * according to the class of the host activity. onAttach works out each button's visibility and
 * stores it in fields, and onCreateView applies those values after inflating the layout. The
 * synchronize button is enabled only once a last-sync timestamp exists in the sync-history
 * preferences. A receiver registered in onCreate re-reads that preference whenever
 * ACTION_SERVER_SYNCHRONIZE is broadcast. A click sends the ACTION_SYNCHRONIZE broadcast, calls an
 * ActionBarFuctionUtils helper, or finishes the host activity.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.fragments.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.BaseSearchListActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.CouponDetailActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.LicenseActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.PushMsgActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.ScanActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.SettingActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.SettingGuideActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.SettingLoginActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.ShopRouteActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.TermsActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.TopActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.WebViewActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.master_sync.MasterSynchronize;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ActionBarFuctionUtils;

public class ActionBarFragment extends Fragment implements View.OnClickListener {

    /**
     * Broadcast sent when the user taps the synchronize button; this fragment only sends it and
     * does not start the sync itself.
     */
    public static final String ACTION_SYNCHRONIZE = "ACTION_BROADCAST_RECEIVER_ACTION_SYNCHRONIZE";

    /**
     * Broadcast this fragment listens for; MasterSynchronize sends it after storing the first sync
     * timestamp, so the button can switch from disabled to enabled.
     */
    public static final String ACTION_SERVER_SYNCHRONIZE = "ACTION_BROADCAST_RECEIVER_SERVER_SYNCHRONIZE";

    /**
     * Host context stored in onAttach; onCreate, onDestroy, the preference read and every click
     * handler rely on it having been set.
     */
    private Context context;

    private ImageButton synchronizeButton;

    private ImageButton mMenuBtn;

    private ImageView mUserBtn;

    private ImageButton mBackBtn;

    private SharedPreferences preferences;

    /**
     * These visibility values (View.VISIBLE or View.GONE) are chosen in onAttach and applied to
     * the buttons only in onCreateView.
     */
    private int mMenuBtnVisibility;

    private int mUserBtnVisibility;

    private int mBackBtnVisibility;

    private int synchronizeButtonVisibility;

    /**
     * Refreshes the synchronize button from the stored timestamp; it touches synchronizeButton, so
     * it expects onCreateView to have run before such a broadcast arrives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SERVER_SYNCHRONIZE.equals(intent.getAction())) {
                // sync button state change
                changeSynchronizeButtonState();
            }
        }
    };

    public ActionBarFragment() {
        // The instance is retained across configuration changes, so onCreate and onDestroy run
        // once for the fragment while onAttach and onCreateView run again for each new host
        // activity; the receiver is therefore registered only once.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by this point, so context is set.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SERVER_SYNCHRONIZE);
        // Registered on the application context, which outlives a re-created host activity.
        // Unregistered from the same context in onDestroy.
        context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_action_bar, container, false);

        synchronizeButton = (ImageButton) view.findViewById(R.id.synchronizeButton);
        mMenuBtn = (ImageButton) view.findViewById(R.id.menu_btn);
        mBackBtn = (ImageButton) view.findViewById(R.id.back_btn);
        mUserBtn = (ImageView) view.findViewById(R.id.user_btn);

        synchronizeButton.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mUserBtn.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);

        // Reads the sync-history preference first so the button starts enabled or disabled
        // according to whether a sync has ever completed.
        changeSynchronizeButtonState();
        // Applies the visibilities chosen in onAttach; later changes go through the public setters
        // instead.
        synchronizeButton.setVisibility(synchronizeButtonVisibility);
        mBackBtn.setVisibility(mBackBtnVisibility);
        mMenuBtn.setVisibility(mMenuBtnVisibility);
        mUserBtn.setVisibility(mUserBtnVisibility);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume so the user button's icon matches the current activation state
        // each time the screen returns to the foreground.
        if (OsakaTourApp.getInstance().isActivated()) {
            mUserBtn.setBackgroundResource(R.drawable.user_btn_unlock);
        } else {
            mUserBtn.setBackgroundResource(R.drawable.user_btn);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The back button shows only on the listed screens. For example, a TopActivity host gets
        // GONE here but VISIBLE for the menu, user and synchronize buttons below.
        if ((context instanceof BaseSearchListActivity)
                || (context instanceof CouponDetailActivity)
                || (context instanceof ScanActivity)
                || (context instanceof SettingActivity)
                || (context instanceof SettingLoginActivity)
                || (context instanceof TermsActivity)
                || (context instanceof SettingGuideActivity)
                || (context instanceof PushMsgActivity)
                || (context instanceof WebViewActivity)
                || (context instanceof ShopRouteActivity)
                || (context instanceof LicenseActivity)) {
            mBackBtnVisibility = View.VISIBLE;
        } else {
            mBackBtnVisibility = View.GONE;
        }
        if ((context instanceof BaseSearchListActivity)
                || (context instanceof CouponDetailActivity)
                || (context instanceof TopActivity)) {
            mMenuBtnVisibility = View.VISIBLE;
        } else {
            mMenuBtnVisibility = View.GONE;
        }
        if ((context instanceof BaseSearchListActivity)
                || (context instanceof CouponDetailActivity)
                || (context instanceof TopActivity)) {
            mUserBtnVisibility = View.VISIBLE;
        } else {
            mUserBtnVisibility = View.GONE;
        }
        // Only a TopActivity host offers manual synchronization.
        if ((context instanceof TopActivity)) {
            synchronizeButtonVisibility = View.VISIBLE;
        } else {
            synchronizeButtonVisibility = View.GONE;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the application context to match the registration in onCreate;
        // unregistering from another context would throw because the receiver is not registered
        // there.
        context.getApplicationContext().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void changeSynchronizeButtonState() {
        // A null LAST_SYNC_TIMESTAMP means no sync has finished yet, so the button shows the
        // disabled icon and ignores taps.
        preferences = context.getSharedPreferences(MasterSynchronize.SYNC_HISTORY_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String lastTimestamp = preferences.getString(MasterSynchronize.LAST_SYNC_TIMESTAMP, null);
        synchronizeButton.setBackgroundResource(lastTimestamp == null ? R.drawable.ic_action_synchronize_disable : R.drawable.ic_action_synchronize);
        synchronizeButton.setEnabled(lastTimestamp != null);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.synchronizeButton:
                // Only announces the request; the sync is left to whatever receives
                // ACTION_SYNCHRONIZE.
                Intent intent = new Intent(ACTION_SYNCHRONIZE);
                context.sendBroadcast(intent);
                break;
            case R.id.menu_btn:
                ActionBarFuctionUtils.transToSubMenu(context);
                break;
            case R.id.user_btn:
                ActionBarFuctionUtils.activate(context);
                break;
            case R.id.back_btn:
                // Finishes the host activity, which returns to the previous screen in its task.
                if (context != null && context instanceof Activity) {
                    ((Activity) context).finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides and disables the button together, or shows and enables it together. Does nothing while
     * the view has not been created yet and the field is still null.
     */
    private void setBtnEnable(View btn, boolean enable) {
        if (btn != null) {
            if (enable) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
            btn.setEnabled(enable);
        }
    }

    /**
     * Changes only visibility, not the enabled state. Before onCreateView the call has no effect,
     * and the value chosen in onAttach still applies.
     */
    public void setSynchronizeButtonVisibility(int visibility) {
        if (synchronizeButton != null) {
            synchronizeButton.setVisibility(visibility);
        }
    }

    public void setUserBtnEnable(boolean enable) {
        setBtnEnable(mUserBtn, enable);
    }

    public void setBackBtnEnable(boolean enable) {
        setBtnEnable(mBackBtn, enable);
    }

    public void setMenuBtnEnable(boolean enable) {
        setBtnEnable(mMenuBtn, enable);
    }
}
