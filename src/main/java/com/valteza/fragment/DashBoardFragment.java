/*
 * Dashboard screen that shows coupons from nearby shops in a two-column grid, plus one
 * advertisement image. initView builds the grid and then starts two independent requests, one for
 * coupons and one for ads, both using the latitude and longitude saved in PreferenceHelper. Only
 * the coupon request shows the loading indicator, but every callback of both requests hides it, so
 * whichever request finishes first hides it. Tapping a coupon opens its purchase detail screen,
 * identified by the coupon's id.
 */
package com.valteza.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valteza.BuildConfig;
import com.valteza.R;
import com.valteza.activity.CouponsDetailPurchaseActivity;
import com.valteza.adapter.DashboardAdapter;
import com.valteza.base.BaseFragment;
import com.valteza.base.recyclerview.BaseRecyclerListener;
import com.valteza.data.PreferenceHelper;
import com.valteza.model.response.AdsResponse;
import com.valteza.model.response.Coupon;
import com.valteza.model.response.GetShopShopResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

import java.util.Random;

public class DashBoardFragment extends BaseFragment {

    private RecyclerView rvItems;
    private DashboardAdapter dashboardAdapter;
    private ImageView ivAdvertisement;

    public static DashBoardFragment newInstance() {
        Bundle args = new Bundle();

        DashBoardFragment fragment = new DashBoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View v) {
        rvItems = v.findViewById(R.id.rv_items);
        ivAdvertisement = v.findViewById(R.id.iv_advertise);
        // Only item taps are handled; empty-data notifications are ignored.
        dashboardAdapter = new DashboardAdapter(new BaseRecyclerListener<Coupon>() {
            @Override
            public void onRecyclerItemClick(int position, @Nullable Coupon item) {
                CouponsDetailPurchaseActivity.start(getActivity(), item.getId());
            }

            @Override
            public void showEmptyDataView(int position) {

            }
        });
        // Two coupons per row.
        rvItems.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvItems.setNestedScrollingEnabled(false);
        rvItems.setAdapter(dashboardAdapter);

        // Both requests start without waiting for each other, so their callbacks may arrive in
        // either order.
        getCouponsForShop();

        getAds();

    }

    private void getCouponsForShop() {
        showLoading(getActivity());
        WebAPIManager.getInstance().shopCouponList(PreferenceHelper.newInstance().getUserLat(),
                PreferenceHelper.newInstance().getUserLng(), new RemoteCallback<GetShopShopResponse>() {
                    @Override
                    public void onSuccess(GetShopShopResponse obj) {
                        hideLoading();
                        // A null or empty data list adds nothing, which leaves the grid empty.
                        if (obj.getData() != null && obj.getData().size() > 0) {
                            dashboardAdapter.addItems(obj.getData());
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        hideLoading();
                        // The toast needs an attached activity; a failure that arrives after the
                        // fragment is detached only hides the loader.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onInternetFailed() {
                        hideLoading();

                    }

                    @Override
                    public void onLogout(GetShopShopResponse obj) {
                        hideLoading();
                    }
                });
    }

    /**
     * Fetches ads for the saved location; this request never shows the loader itself, it only
     * hides it.
     */
    private void getAds() {
        WebAPIManager.getInstance().getAds(PreferenceHelper.newInstance().getUserLat(),
                PreferenceHelper.newInstance().getUserLng(),
                new RemoteCallback<AdsResponse>() {
                    @Override
                    public void onSuccess(AdsResponse obj) {
                        hideLoading();
                        if (obj.getData() != null && obj.getData().size() > 0) {
                            int num = 0;
                            if (obj.getData().size() - 1 >= 0) {

                                // pick a random advertisement to show
                                if (obj.getData().size() - 1 > 0) {
                                    // With one ad, num stays 0; with three, nextInt(3) returns 0,
                                    // 1 or 2, each a valid index into the list.
                                    num = new Random().nextInt(obj.getData().size());
                                }
                                if (getActivity() != null) {
                                    // The image URL is the build's BASE_URL followed by "uploads/"
                                    // and the ad's image file name; Glide loads it into
                                    // ivAdvertisement, bound to the activity.
                                    Glide
                                            .with(getActivity())
                                            .load(BuildConfig.BASE_URL + "uploads/" + obj.getData().get(num).getImage())
                                            .into(ivAdvertisement);
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        hideLoading();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // As with coupons, the no-connection and logout outcomes show nothing and
                    // leave the advertisement image unset.
                    @Override
                    public void onInternetFailed() {
                        hideLoading();

                    }

                    @Override
                    public void onLogout(AdsResponse obj) {
                        hideLoading();
                    }
                });

    }
}
