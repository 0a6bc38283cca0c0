/*
 * Shows the app usage guide as a pager whose swiping is turned off, so pages change only through
 * the next and previous buttons or by tapping the circle indicator. The activity keeps its own
 * currentPage, moves the pager to it, and then controlVisibility hides the next button on the last
 * page (index 3) and the previous button on the first (index 0). Taps on the dock bar are passed
 * to the application's navigation handler.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.DockFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.CircleIndicatorView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ControlableViewPager;

/**
 * 設定（使い方）
 */

public class SettingGuideActivity extends BaseActivity implements DockFragment.OnDockEventListener {

    /**
     * Pages come from the same adapter class the user guide screen uses.
     */
    private UserGuideActivity.GuidePagerAdapter guidePagerAdapter;
    private ControlableViewPager mVpGuide;
    private Button mBtNextGuide;
    private Button mBtLastGuide;
    private GuideButtonOnclickListener guideButtonOnclickListener;
    /**
     * Page index this activity tracks itself; the buttons and indicator update it, and the pager
     * is moved to match.
     */
    private int currentPage = 0;

    private CircleIndicatorView civ;
    private DockFragment dockFragment;
    private TextView mTvTitle;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_guide);
        init();
        setListener();
    }

    /**
     * 控件初始化
     */
    private void init() {
        mVpGuide = (ControlableViewPager) findViewById(R.id.vp_guide);
        // Turns off swiping, which keeps currentPage in step with the pager because only this
        // activity's code changes the page.
        mVpGuide.setScroll(false);
        mBtNextGuide = (Button) findViewById(R.id.bt_next_guide);
        mBtLastGuide = (Button) findViewById(R.id.bt_last_guide);
        civ = (CircleIndicatorView) findViewById(R.id.civ);
        dockFragment = (DockFragment) getSupportFragmentManager().findFragmentById(R.id.dock_bar);
        // Passes -1 as the dock bar's selected index for this screen.
        dockFragment.setSelected(-1);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.how_to_user);
        // The guide opens on page 0, so the previous button starts hidden, matching what
        // controlVisibility does for page 0.
        mBtLastGuide.setVisibility(View.INVISIBLE);

        intent = new Intent(this, TopActivity.class);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);
    }

    @Override
    protected void onStart() {
        super.onStart();
        VponUtils.sendScreenViewEvent((OsakaTourApp) getApplication(), "DMOAP005", null);
    }

    /**
     * リスナー設定
     */
    private void setListener() {
        guidePagerAdapter = new UserGuideActivity.GuidePagerAdapter(this);
        guideButtonOnclickListener = new GuideButtonOnclickListener();
        mBtNextGuide.setOnClickListener(guideButtonOnclickListener);
        mBtLastGuide.setOnClickListener(guideButtonOnclickListener);
        mVpGuide.setAdapter(guidePagerAdapter);
        // The indicator is attached after the adapter is set, so it works with the pager once its
        // pages exist.
        civ.setUpWithViewPager(mVpGuide);
        civ.setOnIndicatorClickListener(new OnIndicatorClickListener());
    }

    @Override
    public void onDockNaviClicked(int navi) {
        ((OsakaTourApp) getApplication()).onNaviClick(navi, this);
    }

    /*---------------------------------------------OnIndicatorClickListener--------------------------------------------*/
    private class OnIndicatorClickListener implements CircleIndicatorView.OnIndicatorClickListener {
        @Override
        public void onSelected(int position) {
            // A tapped dot sets the page directly, and the button visibility is then refreshed for
            // that page.
            currentPage = position;
            mVpGuide.setCurrentItem(currentPage);
            controlVisibility();
        }
    }

    /*---------------------------------------------GuideButtonOnclickListener--------------------------------------------*/
    private class GuideButtonOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (R.id.bt_next_guide == v.getId()) {
                // Next stops at page 3; for example, from page 2 it moves to 3, and
                // controlVisibility then hides the next button.
                if (currentPage < 3) {
                    currentPage++;
                    mVpGuide.setCurrentItem(currentPage);
                }
            } else if (R.id.bt_last_guide == v.getId()) {
                if (currentPage > -1) {
                    currentPage--;
                    mVpGuide.setCurrentItem(currentPage);
                }

            }
            // Runs after either button, so the visibility always matches the page just chosen.
            controlVisibility();
        }
    }

    /**
     * 下一ページボタン、前ページボタンの表示/非表示
     */
    private void controlVisibility() {
        // Page 3 is treated as the last page, and page 0 as the first.
        if (currentPage == 3) {
            mBtNextGuide.setVisibility(View.INVISIBLE);
        } else {
            mBtNextGuide.setVisibility(View.VISIBLE);
        }

        if (currentPage == 0) {
            mBtLastGuide.setVisibility(View.INVISIBLE);
        } else {
            mBtLastGuide.setVisibility(View.VISIBLE);
        }
    }
}
