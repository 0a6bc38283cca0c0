package jp.co.fenrenix.com.osaka_amazing_pass.fragments.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DockFragment.OnDockEventListener} interface
 * to handle interaction events.
 * Use the {@link DockFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DockFragment extends Fragment implements View.OnClickListener {

    /**
     * setSelected compares these values with child positions, so they only work if they match the
     * button order in the dock layout.
     */
    public static final int HOME = 0;
    public static final int SHOP = 1;
    public static final int ROUTE = 2;
    public static final int COUPON = 3;
    public static final int LOCATION = 4;
    public static final String SELECTED = "selected";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button mHomeButton = null;
    Button mShopButton = null;
    Button mRouteButton = null;
    Button mCouponButton = null;
    Button mLocationButton = null;
    private Context context;
    private OnDockEventListener mListener;

    public DockFragment() {
        setRetainInstance(true);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DockFragment.
     */
    public static DockFragment newInstance(String param1, String param2) {
        DockFragment fragment = new DockFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dock, container, false);

        mHomeButton = (Button) view.findViewById(R.id.navi_home_btn);
        mHomeButton.setOnClickListener(this);
        // Home starts selected each time the view is created.
        mHomeButton.setSelected(true);

        mShopButton = (Button) view.findViewById(R.id.navi_shop_btn);
        mShopButton.setOnClickListener(this);

        mRouteButton = (Button) view.findViewById(R.id.navi_route_btn);
        mRouteButton.setOnClickListener(this);

        mCouponButton = (Button) view.findViewById(R.id.navi_coupon_btn);
        mCouponButton.setOnClickListener(this);

        mLocationButton = (Button) view.findViewById(R.id.navi_location_btn);
        mLocationButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement OnDockEventListener fails at attach time.
        if (context instanceof OnDockEventListener) {
            mListener = (OnDockEventListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks after detach don't reach the old activity; onClick checks for null.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        int childCount = parent.getChildCount();
        // The route tab is refused until the pass is activated. Selection, OsakaTourApp.viewId and
        // the listener stay untouched.
        if (v.getId() == R.id.navi_route_btn
                && !OsakaTourApp.getInstance().isActivated()) {
            ToastUtils.unActivateError(context);
        } else {
            // 選択されているかを設定します。
            for (int i = 0; i < childCount; i++) {
                // Every sibling is deselected so exactly one child is selected. This assumes all
                // children of the parent are dock buttons.
                if (parent.getChildAt(i) != v) {
                    parent.getChildAt(i).setSelected(false);
                } else {
                    v.setSelected(true);
                }
            }
            // The last chosen dock view id is kept app-wide.
            OsakaTourApp.viewId = v.getId();
            if (mListener != null) {
                mListener.onDockNaviClicked(v.getId());
            }

        }
    }

    /**
     * id is a child position, not a view id. A value outside 0..childCount-1 deselects every
     * button.
     */
    public void setSelected(int id) {
        // Needs mHomeButton, so only valid after onCreateView.
        ViewGroup parent = (ViewGroup) mHomeButton.getParent();
        int childCount = parent.getChildCount();

        // 選択されているかを設定します。
        for (int i = 0; i < childCount; i++) {
            if (i == id) {
                parent.getChildAt(i).setSelected(true);
            } else {
                parent.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnDockEventListener {
        void onDockNaviClicked(int id);
    }

}
