/*
 * Shows a four-page usage guide in a pager that the user steps through with next and back buttons
 * or a dot indicator, and then leaves for the top screen. onStart rebuilds the adapter and
 * listeners and resets the page counter each time the screen becomes visible. The button and
 * indicator listeners share the currentPage counter, which must track the pager's item so that the
 * back button's visibility and the last-page exit stay correct. The adapter inflates all pages
 * once and loads their images from paths that the application object supplies.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.CircleIndicatorView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ControlableViewPager;

/**
 * 利用説明画面
 */

public class UserGuideActivity extends BaseActivity
{
    private GuidePagerAdapter guidePagerAdapter;
    private GuideButtonOnclickListener guideButtonOnclickListener;

    private Button mBtNextGuide;

    private Button mBtLastGuide;

    private Button mBtSkip;

    private ControlableViewPager mVpGuide;

    private TextView mTvTitle;

    private Intent intent;

    /**
     * Index of the page shown, from 0 to PAGESUM - 1; only the listeners below change it, and each
     * of them also moves the pager, so the two stay in step.
     */
    private int currentPage = 0;

    /**
     * Must match the four layouts and the four rows of resLayoutId in the adapter, which index
     * both arrays by page.
     */
    private static final int PAGESUM = 4;

    private CircleIndicatorView civ;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every onStart, not just once, so coming back to this screen starts the guide
        // again from the first page.
        init();
        setListener();

        // Sent from onStart, so each time the screen becomes visible counts as a new view.
        VponUtils.sendScreenViewEvent((OsakaTourApp)getApplication(), "DMOAP005", null);
    }

    /**
     * 初期化
     */
    private void init()
    {
        mVpGuide = findViewById(R.id.vp_guide);
        // The first page has no previous page, so the back button starts hidden but keeps its
        // layout space. The new adapter set in setListener starts on the first page, and so does
        // currentPage.
        mVpGuide.setScroll(false);
        mBtNextGuide = findViewById(R.id.bt_next_guide);
        mBtLastGuide = findViewById(R.id.bt_last_guide);
        mBtSkip = findViewById(R.id.bt_goto_main);
        civ = findViewById(R.id.civ);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.how_to_user);
        StatusBarUtils.setTransparent(this);
        mBtLastGuide.setVisibility(View.INVISIBLE);
        currentPage = 0;
    }

    /**
     * 設置监听器
     */
    private void setListener()
    {
        guidePagerAdapter = new GuidePagerAdapter(this);
        guideButtonOnclickListener = new GuideButtonOnclickListener();
        mBtNextGuide.setOnClickListener(guideButtonOnclickListener);
        mBtLastGuide.setOnClickListener(guideButtonOnclickListener);
        mBtSkip.setOnClickListener(guideButtonOnclickListener);
        mVpGuide.setAdapter(guidePagerAdapter);
        civ.setUpWithViewPager(mVpGuide);
        civ.setOnIndicatorClickListener(new OnIndicatorClickListener());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * VIEWPAGERの指標を選択の時
     */
    public class OnIndicatorClickListener implements CircleIndicatorView.OnIndicatorClickListener
    {
        @Override
        public void onSelected(int position)
        {
            // Sets the counter so that a later next or back click steps from the tapped page; for
            // example, tapping dot 2 and then next goes to page 3.
            currentPage = position;
            mVpGuide.setCurrentItem(position);
            if (currentPage == 0)
            {
                mBtLastGuide.setVisibility(View.INVISIBLE);
            } else
            {
                mBtLastGuide.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * viewPagerアダプタ
     */
    public static class GuidePagerAdapter extends PagerAdapter
    {
        private Context context;

        private ArrayList<View> list;

        /**
         * Image paths read as resList[page][slot]; it needs a row for each page, and row 0 needs
         * two entries.
         */
        private String[][] resList;

        /**
         * Image view IDs per page and slot; 0 marks an empty slot, so only the first page loads a
         * second image.
         */
        private int[][] resLayoutId =
                new int[][]{{R.id.iv_user1_1, R.id.iv_user1_2},
                        {R.id.iv_user2_1, 0},
                        {R.id.iv_user3_1, 0},
                        {R.id.iv_user4_1, 0}};

        /**
         * layoutのID
         */
        int[] mViewPagerLayout = new int[]{R.layout.item_viewpager_guide1,
                R.layout.item_viewpager_guide2,
                R.layout.item_viewpager_guide3,
                R.layout.item_viewpager_guide4};

        public GuidePagerAdapter(final Context context)
        {
            this.context = context;
            list = new ArrayList<>();
            resList = ((OsakaTourApp)context.getApplicationContext()).getGuideSourcePath();
            // All pages are inflated up front and kept, so getCount is always PAGESUM and the same
            // view objects are reused.
            for (int i = 0; i < PAGESUM; i++)
            {
                list.add(View.inflate(context, mViewPagerLayout[i], null));
            }
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The kept view is attached again and its images reloaded each time the pager
            // instantiates the page.
            container.addView(list.get(position));
            ImageView iv;
            if (resLayoutId[position][0] != 0)
            {
                iv = list.get(position).findViewById(resLayoutId[position][0]);
                Glide.with(context).load(resList[position][0]).into(iv);
            }
            if (resLayoutId[position][1] != 0)
            {
                iv = list.get(position).findViewById(resLayoutId[position][1]);
                Glide.with(context).load(resList[position][1]).into(iv);
            }
            // The view itself serves as the page key, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to a View.
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view; it stays in list so that a later instantiateItem can add it
            // again.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
    }

    /**
     * ボタンリスナ
     */
    public class GuideButtonOnclickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (R.id.bt_next_guide == v.getId())
            {
                // On pages 0 to 2 this advances one page; on page 3 (PAGESUM - 1) it opens the top
                // screen instead, so from page 2 one click shows page 3 and the next click leaves.
                if (currentPage < PAGESUM - 1)
                {
                    currentPage++;
                    mVpGuide.setCurrentItem(currentPage);
                } else if (PAGESUM - 1 == currentPage)
                {
                    //メイン画面へ遷移する
                    intent = new Intent(UserGuideActivity.this, TopActivity.class);
                    // Clearing the task and starting a new one removes this screen from the back
                    // stack, so back from the top screen does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else if (R.id.bt_last_guide == v.getId())
            {
                // At page 0 the back button is invisible and gets no clicks, so this branch runs
                // from page 1 or later; for example, page 1 goes to 0 and the button is then
                // hidden below.
                if (currentPage > -1)
                {
                    currentPage--;
                    mVpGuide.setCurrentItem(currentPage);
                }
            } else if (R.id.bt_goto_main == v.getId())
            {
                intent = new Intent(UserGuideActivity.this, TopActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Runs after every click, including skip and the last-page exit, to hide back on the
            // first page and show it on the others.
            if (currentPage == 0)
            {
                mBtLastGuide.setVisibility(View.INVISIBLE);
            } else
            {
                mBtLastGuide.setVisibility(View.VISIBLE);
            }
        }
    }
}
