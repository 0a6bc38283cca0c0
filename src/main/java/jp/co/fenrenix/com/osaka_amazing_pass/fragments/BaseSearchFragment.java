/*
 * Provides a retained search screen that the shop and coupon searches share. It shows a title, a
 * keyword box, a genre layout supplied by the subclass and a grid of areas, and passes user
 * choices to the abstract onAreaItemClicked and onSearchButtonClicked. setInstance must put the
 * title and genre layout ids into the arguments before the view is created. Once the activity is
 * created, a loading dialog is shown and a ShopSearchDataSource scoped to this fragment starts
 * loading, reporting back through onDataLoaded and onDataLoadFinish. Both callbacks post their
 * view work through mMainThreadHandler, and the area grid gets its AreaAdapter only when area data
 * arrives.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.fragments;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.GlideApp;
import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.AreaItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.OnDataLoadedListener;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ShopSearchDataSource;
import jp.co.fenrenix.com.osaka_amazing_pass.dialog.LoadingDialog;
import jp.co.fenrenix.com.osaka_amazing_pass.views.MapView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.SquareButton;

public abstract class BaseSearchFragment extends Fragment implements OnDataLoadedListener {
    /**
     * Both argument keys hold resource ids, not text; the title is looked up as a string resource
     * each time the view is made.
     */
    private static final String ARG_TITLE = "param1";
    private static final String ARG_LAYOUT_ID = "param2";

    private GridView mAreaGridView;
    private MapView mMapView;

    private String mTitle;
    private int mGenreLayoutResId;
    /**
     * Made again in every onActivityCreated for the current context, and dismissed either in
     * onDestroyView or when loading finishes.
     */
    protected LoadingDialog mLoadingDialog;

    private View result;
    private Context context;
    /**
     * Bound to the looper of the thread that constructs the fragment; both data callbacks post
     * their view work through it.
     */
    protected Handler mMainThreadHandler = new Handler();
    private ShopSearchDataSource mDataSource;

    private static final String ASSET_FILE_PATH_PREFIX = "file:///android_asset/";


    /**
     * The instance is retained across configuration changes, so mDataSource outlives the
     * activity, while the views and mLoadingDialog are made again for each activity.
     */
    public BaseSearchFragment() {
        setRetainInstance(true);
    }

    /**
     * Stores only resource ids, so the text is resolved with the current context each time the
     * view is made; call this before the fragment is added.
     */
    protected void setInstance(
            int titleResId, int layoutResId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleResId);
        args.putInt(ARG_LAYOUT_ID, layoutResId);
        setArguments(args);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments the title stays null and the genre layout id stays 0, so calling
        // setInstance first is a precondition for the genre inflate below.
        if (getArguments() != null) {
            mTitle = context.getString(getArguments().getInt(ARG_TITLE));
            mGenreLayoutResId = getArguments().getInt(ARG_LAYOUT_ID);
        }

        result = inflater.inflate(R.layout.fragment_search, container, false);
        TextView titleTv = result.findViewById(R.id.search_title);
        titleTv.setText(mTitle);

        // The genre layout is inserted right after the genre title
        ViewGroup linearContainer = result.findViewById(R.id.linear_container);
        View genreTitle = linearContainer.findViewById(R.id.genre_title_tv);
        // If the genre title sits at index 2, the genre layout is added at index 3, directly under
        // it.
        int index = linearContainer.indexOfChild(genreTitle);
        linearContainer.addView(LayoutInflater.from(context).inflate(mGenreLayoutResId, linearContainer, false), index+1);
        mAreaGridView = result.findViewById(R.id.area_gv);
        // The grid passes the clicked AreaItem's id and name to the subclass, reading the item
        // from the adapter at the clicked position.
        mAreaGridView.setOnItemClickListener((parent, view, position, id) ->
                onAreaItemClicked(((AreaItem)parent.getItemAtPosition(position)).getAreaId(),
                ((AreaItem)parent.getItemAtPosition(position)).getAreaName()));

        final EditText editText = result.findViewById(R.id.keyword_tv);
        ImageButton searchBtn = result.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(v -> {
            // An empty box still triggers a search, with an empty keyword.
            String keyword = editText.getText() != null ? editText.getText().toString() : "";
            onSearchButtonClicked(keyword);
        });

        // Enter key events are reported as handled, so nothing further acts on them; a search
        // starts only from the button.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        });

        mMapView = result.findViewById(R.id.map_view);
        ImageButton closeBtn = result.findViewById(R.id.close_hint_btn);
        // Hides the button's parent, the whole hint area, not only the button itself.
        closeBtn.setOnClickListener(v ->
            ((View)v.getParent()).setVisibility(View.GONE));


        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the context stored in onAttach, and this cast assumes the host is an Activity.
        Activity activity = (Activity) context;
        mLoadingDialog = new LoadingDialog(context);
        // The dialog is shown only while the activity is not finishing, which keeps a window from
        // being opened for an activity that is closing.
        if (activity != null && !activity.isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // The data source is scoped to this retained fragment, so the same instance serves later
        // activities; loading still starts again on each activity creation, such as after a
        // rotation.
        mDataSource = ViewModelProviders.of(this).get(ShopSearchDataSource.class);
        mDataSource.loadDataForShopSearch(context, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the activity going away; onActivityCreated shows a new one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    public void onDataLoaded(int type, ArrayList data) {
        mMainThreadHandler.post(() -> {
            // Only area data is shown here; any other data type reaching this callback is ignored.
            if (type == DATA_TYPE_AREA) {
                mAreaGridView.setAdapter(new AreaAdapter(data));
            }
        });
    }

    @Override
    public void onDataLoadFinish() {
        // The check runs on the calling thread while the dismiss is posted, so the dismiss runs
        // after any adapter update that onDataLoaded posted earlier.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mMainThreadHandler.post(() -> mLoadingDialog.dismiss());
        }
    }


    /**
     * Shows each area as a square button with its image as the background; the list is held by
     * reference and may be null, which gives an empty grid.
     */
    class AreaAdapter extends BaseAdapter {
        ArrayList<AreaItem> mItems;
        public AreaAdapter(ArrayList<AreaItem> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mItems != null ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new button is built only when the grid has no view to recycle; recycled buttons
            // keep their centred gravity and white text.
            if (convertView == null) {
                convertView = new SquareButton(context);
                convertView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,GridView.LayoutParams.WRAP_CONTENT));
                ((SquareButton) convertView).setGravity(Gravity.CENTER);
                ((SquareButton) convertView).setTextColor(Color.WHITE);
            }
            SquareButton b = (SquareButton) convertView;
            // Targets the button's background rather than an ImageView, so the placeholder, error
            // and loaded drawables all become the background.
            CustomViewTarget target = new CustomViewTarget<SquareButton, Drawable>(b)
            {
                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    b.setBackground(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    b.setBackground(errorDrawable);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    b.setBackground(resource);
                }
            };

            // Loads through the application context, with no disk cache and the same drawable for
            // both placeholder and error; a recycled button gets a new request for its new
            // position.
            GlideApp.with(OsakaTourApp.getInstance().getApplicationContext())
                    .load(ASSET_FILE_PATH_PREFIX + mItems.get(position).getImage())
                    .placeholder(R.drawable.no_image_available)
                    .error(R.drawable.no_image_available)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(target);

                String text = mItems.get(position).getAreaName();
            // This one name is split at the hyphen onto two lines.
            if ("Tsurumi-Ryokuchi".equals(text)) {
                text = "Tsurumi-\nRyokuchi";
            }
            b.setText(text);
            b.setAllCaps(false);
            // Buttons are clickable by default and would consume the touch themselves; turning
            // that off lets the grid's item click listener receive it.
            convertView.setClickable(false);
            convertView.setFocusable(false);
            return convertView;
        }
    }

    public abstract void onAreaItemClicked(String areaId, String areaName);
    public abstract void onSearchButtonClicked(String keyword);

}
