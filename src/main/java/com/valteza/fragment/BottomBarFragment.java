/*
 * Draws a bottom navigation bar with three tabs (dashboard, wallet and coupons) and forwards taps
 * on them to its host. The host activity receives the taps by implementing BottomBarListener,
 * which onAttach picks up. onClick maps each tab container to a handler, and the handler calls the
 * listener and then highlights the tapped tab through changeIcon. The dashboard tab is highlighted
 * when the view is built, and the highlight moves only after a tap has reached a listener.
 */
package com.valteza.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valteza.R;

public class BottomBarFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llDashboard, llWallet, llCoupons;
    private AppCompatImageView ivDashboard, ivWallet, ivCoupons;
    private AppCompatTextView tvDashboard, tvWallet, tvCoupons;
    @Nullable
    private BottomBarListener bottomBarListener;


    /**
     * Empty arguments bundle; the fragment takes no parameters.
     */
    public static BottomBarFragment newInstance() {
        Bundle args = new Bundle();

        BottomBarFragment fragment = new BottomBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_bar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    /**
     * Views are looked up from fragment_bottom_bar, and only the three LinearLayout containers
     * take clicks, so a tap anywhere inside a tab counts for that tab.
     */
    private void initView(View v) {
        llDashboard = v.findViewById(R.id.ll_dashboard);
        ivDashboard = v.findViewById(R.id.iv_dashboard);
        tvDashboard = v.findViewById(R.id.tv_dashboard);

        llWallet = v.findViewById(R.id.ll_wallet);
        ivWallet = v.findViewById(R.id.iv_wallet);
        tvWallet = v.findViewById(R.id.tv_wallet);

        llCoupons = v.findViewById(R.id.ll_coupons);
        ivCoupons = v.findViewById(R.id.iv_coupons);
        tvCoupons = v.findViewById(R.id.tv_coupons);

        llDashboard.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llCoupons.setOnClickListener(this);

        // Dashboard starts highlighted, matching index 0 in changeIcon.
        changeIcon(0);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three containers fall through and do nothing.
        switch (v.getId()) {
            case R.id.ll_dashboard:
                onDashboardClick();
                break;
            case R.id.ll_wallet:
                onWalletClick();
                break;
            case R.id.ll_coupons:
                onCouponClick();
                break;
        }
    }

    /**
     * Without a listener the tap is ignored entirely, including the highlight, so the visible tab
     * stays as it was.
     */
    private void onDashboardClick() {
        if (bottomBarListener != null) {
            bottomBarListener.onDashboardClick();
            changeIcon(0);
        }
    }

    private void onWalletClick() {
        if (bottomBarListener != null) {
            bottomBarListener.onWalletClick();
            changeIcon(1);
        }
    }

    private void onCouponClick() {
        if (bottomBarListener != null) {
            bottomBarListener.onCouponClick();
            changeIcon(2);
        }
    }


    /**
     * Implemented by the hosting activity; the fragment calls it on tab taps and leaves the actual
     * screen switch to the host.
     */
    public interface BottomBarListener {
        void onDashboardClick();

        void onWalletClick();

        void onCouponClick();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A context that does not implement the interface leaves bottomBarListener null, which
        // turns every tab tap into a no-op.
        if (context instanceof BottomBarListener) {
            bottomBarListener = (BottomBarListener) context;
        }
    }

    /**
     * Index 0 is dashboard, 1 is wallet and 2 is coupons. The chosen tab gets its selected
     * drawable and colorPrimary text, and the other two get unselected drawables and black text;
     * any other index changes nothing.
     */
    private void changeIcon(int tabIndex) {
        switch (tabIndex) {
            case 0:
                ivDashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_selected));
                ivWallet.setBackground(getResources().getDrawable(R.drawable.wallet_unselected));
                ivCoupons.setBackground(getResources().getDrawable(R.drawable.coupons_unselected));

                tvDashboard.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                tvWallet.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                tvCoupons.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                break;

            case 1:
                ivDashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_unselected));
                ivWallet.setBackground(getResources().getDrawable(R.drawable.wallet_selected));
                ivCoupons.setBackground(getResources().getDrawable(R.drawable.coupons_unselected));

                tvDashboard.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                tvWallet.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                tvCoupons.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                break;

            case 2:
                ivDashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_unselected));
                ivWallet.setBackground(getResources().getDrawable(R.drawable.wallet_unselected));
                ivCoupons.setBackground(getResources().getDrawable(R.drawable.coupon_selected));

                tvDashboard.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                tvWallet.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                tvCoupons.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
        }
    }
}
