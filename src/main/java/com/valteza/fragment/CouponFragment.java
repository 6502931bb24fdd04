/*
 * Shows the user's coupons in two tabs, available and used, which share one RecyclerView and one
 * adapter. initView wires the tab labels and the list, then starts the coupon-list request.
 * onViewCreated then selects the available tab at once, which at that point only styles the labels
 * and empties the list because no data has arrived. When the request succeeds, both lists are
 * cached from the response and the available tab is selected again. Switching tabs after that only
 * swaps the cached list into the adapter, with no new request. Tapping a coupon opens its detail
 * screen.
 */
package com.valteza.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valteza.R;
import com.valteza.activity.CouponsDetailActivity;
import com.valteza.adapter.CouponsAvailableAdapter;
import com.valteza.base.BaseFragment;
import com.valteza.base.recyclerview.BaseRecyclerListener;
import com.valteza.model.response.Coupon;
import com.valteza.model.response.CouponListResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

import java.util.ArrayList;

public class CouponFragment extends BaseFragment implements BaseRecyclerListener<Coupon>,
        View.OnClickListener {

    private RecyclerView rvItems;
    private CouponsAvailableAdapter couponsAvailableAdapter;

    private AppCompatTextView tvCouponsAvailable, tvCouponsUsed;
    private boolean isUsedTab = false;

    /**
     * Cached from the last successful response; null until then, which makes the tab handlers show
     * an empty list.
     */
    private ArrayList<Coupon> couponAvailable = null;
    private ArrayList<Coupon> couponUsed = null;
    private CouponListResponse.Data couponData = null;

    public static CouponFragment newInstance() {
        Bundle args = new Bundle();

        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupons, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        couponsAvailableClicked();
    }

    private void initView(View v) {

        tvCouponsAvailable = v.findViewById(R.id.tv_coupons_available);
        tvCouponsUsed = v.findViewById(R.id.tv_coupons_used);

        tvCouponsAvailable.setOnClickListener(this);
        tvCouponsUsed.setOnClickListener(this);

        rvItems = v.findViewById(R.id.rv_items);
        // The same adapter serves both tabs; the tab handlers replace its items.
        couponsAvailableAdapter = new CouponsAvailableAdapter(this);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        rvItems.setNestedScrollingEnabled(false);
        rvItems.setAdapter(couponsAvailableAdapter);

        fetchCouponList();

    }

    @Override
    public void onRecyclerItemClick(int position, @Nullable Coupon item) {
        // Passes both the coupon's coupon_id and its own id to the detail screen.
        CouponsDetailActivity.start(getActivity(),item.getCoupon_id(),item.getId());
    }

    @Override
    public void showEmptyDataView(int position) {

    }

    /**
     * The loading indicator shown here is hidden in each of the four callback outcomes; a logout
     * response also hands off to doLogout.
     */
    private void fetchCouponList() {
        showLoading(getActivity());
        WebAPIManager.getInstance().getCouponList(new RemoteCallback<CouponListResponse>() {
            @Override
            public void onSuccess(CouponListResponse response) {
                hideLoading();
                // A response without data leaves the cached lists and the current tab as they
                // were.
                if (response.getData() != null) {
                    couponAvailable = response.getData().getUnused();
                    couponUsed = response.getData().getUsed();
                    // Returns to the available tab after loading, even if the used tab was
                    // selected while the request ran.
                    couponsAvailableClicked();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                hideLoading();
                showError(e.getMessage());
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
            }

            @Override
            public void onLogout(CouponListResponse response) {
                hideLoading();
                doLogout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_coupons_available:
                couponsAvailableClicked();
                break;

            case R.id.tv_coupons_used:
                couponsUsedClicked();
                break;
        }
    }

    private void couponsAvailableClicked() {
        if (getActivity() != null) {
            tvCouponsAvailable.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvCouponsAvailable.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

            tvCouponsUsed.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            tvCouponsUsed.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
        isUsedTab = false;
        // The adapter is cleared first, so a null or empty list leaves the tab blank instead of
        // showing the other tab's items. For example, with 3 available and 0 used coupons, the
        // used tab shows nothing.
        if (couponsAvailableAdapter != null) {
            couponsAvailableAdapter.removeAllItems();
        }
        if (couponAvailable != null && couponAvailable.size() > 0) {
            couponsAvailableAdapter.removeAllItems();
            couponsAvailableAdapter.addItems(couponAvailable);
        }
    }

    /**
     * Mirror of couponsAvailableClicked, with the used list and the two label styles swapped.
     */
    private void couponsUsedClicked() {
        tvCouponsUsed.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tvCouponsUsed.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        tvCouponsAvailable.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tvCouponsAvailable.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        isUsedTab = true;
        if (couponsAvailableAdapter != null) {
            couponsAvailableAdapter.removeAllItems();
        }
        if (couponUsed != null && couponUsed.size() > 0) {
            couponsAvailableAdapter.removeAllItems();
            couponsAvailableAdapter.addItems(couponUsed);
        }

    }
}
