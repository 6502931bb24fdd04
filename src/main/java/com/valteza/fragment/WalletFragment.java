/*
 * Displays the shop's wallet balance, a list of transactions, a tappable shop-name row and one
 * randomly chosen advertisement. onViewCreated hands off to initView. initView binds the views,
 * attaches a WalletAdapter to the list, and then starts two independent requests: one for the
 * wallet amount and one for the ad list. The wallet request shows the loading indicator. When it
 * returns, with success or with a failure message, it chains into the transaction request, whose
 * rows replace the adapter's contents. The loading indicator is shared: the wallet success
 * callback hides it, and so does every ad callback.
 */
package com.valteza.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valteza.BuildConfig;
import com.valteza.R;
import com.valteza.activity.ShopnameActivity;
import com.valteza.adapter.WalletAdapter;
import com.valteza.base.BaseFragment;
import com.valteza.base.recyclerview.BaseRecyclerListener;
import com.valteza.data.PreferenceHelper;
import com.valteza.model.response.AdsResponse;
import com.valteza.model.response.GetStudentTransactionsResponse;
import com.valteza.model.response.GetWalletAmountResponse;
import com.valteza.model.response.Wallet;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

import java.util.Random;

/**
 * Implements BaseRecyclerListener<Wallet> for its own callbacks, while the adapter built in
 * initView receives a separate listener typed on transaction data.
 */
public class WalletFragment extends BaseFragment implements BaseRecyclerListener<Wallet>, View.OnClickListener {
    private WalletAdapter walletAdapter;
    private RecyclerView rvItems;
    private AppCompatButton btnRedeem;
    private AppCompatTextView tvShopName;
    private AppCompatTextView tvPrice;
    private ImageView ivAdvertisement;
    RelativeLayout rlShopName;

    /**
     * Factory that attaches an empty arguments Bundle; the fragment reads no arguments, so every
     * instance starts out the same.
     */
    public static WalletFragment newInstance() {
        Bundle args = new Bundle();
        WalletFragment fragment = new WalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups need the inflated view, so all setup waits until onViewCreated rather than
        // running in onCreateView.
        initView(view);
    }

    private void initView(View view) {
        ivAdvertisement = view.findViewById(R.id.iv_advertise);
        rlShopName = view.findViewById(R.id.rl_shopname);
        rlShopName.setOnClickListener(this);
        tvShopName = view.findViewById(R.id.tv_shop_name);
        tvPrice = view.findViewById(R.id.tv_price);
        btnRedeem = view.findViewById(R.id.btn_redeem);
        rvItems = view.findViewById(R.id.rv_items);
        // Item clicks and empty-list notices coming from the adapter arrive here and are ignored.
        walletAdapter = new WalletAdapter(getActivity(), new BaseRecyclerListener<GetStudentTransactionsResponse.Data>() {
            @Override
            public void onRecyclerItemClick(int position, @Nullable GetStudentTransactionsResponse.Data object) {

            }

            @Override
            public void showEmptyDataView(int position) {

            }
        });
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns off nested scrolling for the list, so it does not take part in nested scroll
        // dispatch with a parent.
        rvItems.setNestedScrollingEnabled(false);
        rvItems.setAdapter(walletAdapter);
        // The stored user, its data or the name may be missing; any exception in this chain,
        // including a null dereference, leaves the shop name text unchanged.
        try {
            tvShopName.setText(PreferenceHelper.newInstance().getUser().getData().getName());
        } catch (Exception e) {

        }
        // Both requests start here and run independently; the transaction list is loaded later,
        // from inside the wallet callbacks.
        fetchWalletDetail();
        getAds();

    }

    @Override
    public void onRecyclerItemClick(int position, @Nullable Wallet object) {

    }

    @Override
    public void showEmptyDataView(int position) {

    }

    @Override
    public void onClick(View view) {
        // Only rl_shopname registers this fragment as its click listener, so no other id reaches
        // here.
        switch (view.getId()) {
            case R.id.rl_shopname:
                ShopnameActivity.start(getActivity());
                break;
        }
    }

    private void fetchWalletDetail() {
        // The indicator shown here is hidden by the wallet success callback below and by the ad
        // callbacks in getAds.
        showLoading(getActivity());
        WebAPIManager.getInstance().getWalletDetail(new RemoteCallback<GetWalletAmountResponse>() {
            @Override
            public void onSuccess(GetWalletAmountResponse response) {
                hideLoading();
                // Balance text is the amount string with "/-" appended, so "250" becomes "250/-";
                // missing data and an empty amount both show "0/-".
                if (response.getData() != null) {
                    if (!TextUtils.isEmpty(response.getData().getWalletAmount())) {
                        tvPrice.setText(response.getData().getWalletAmount() + "/-");
                    } else {
                        tvPrice.setText("0/-");
                    }
                } else {
                    tvPrice.setText("0/-");
                }

                // Transactions load only after the wallet call answers, on success here and on
                // failure below; no-connection and logout outcomes do not trigger them.
                fetchStudentDetails();
            }

            @Override
            public void onFailed(Throwable throwable) {
                // The message comes from RemoteCallback and is either the server's error text or
                // its default message.
                showError(throwable.getMessage());
                fetchStudentDetails();

            }

            @Override
            public void onInternetFailed() {

            }

            @Override
            public void onLogout(GetWalletAmountResponse response) {

            }
        });
    }

    private void getAds() {

        WebAPIManager.getInstance().getAds(PreferenceHelper.newInstance().getUserLat(), PreferenceHelper.newInstance().getUserLng(), new RemoteCallback<AdsResponse>() {
            @Override
            public void onSuccess(AdsResponse response) {
                // Acts on the same loading indicator that fetchWalletDetail shows.
                hideLoading();
                // Picks one ad. With one entry the index stays 0; with three entries nextInt(3)
                // returns 0, 1 or 2, each a valid position.
                if (response.getData() != null && response.getData().size() > 0) {
                    int index = 0;
                    if (response.getData().size() - 1 >= 0) {
                        if (response.getData().size() - 1 > 0) {
                            index = new Random().nextInt(response.getData().size());
                        }
                        // getActivity is null if the fragment was detached before the response
                        // arrived; Glide needs a live context, so the image load is skipped in
                        // that case.
                        if (getActivity() != null) {
                            // The image field is a file name appended to the build's base URL plus
                            // "uploads/", so "a.jpg" gives BASE_URL + "uploads/a.jpg".
                            Glide.with(getActivity()).load(BuildConfig.BASE_URL + "uploads/" + response.getData().get(index).getImage()).into(ivAdvertisement);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                hideLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onInternetFailed() {
                hideLoading();
            }

            @Override
            public void onLogout(AdsResponse response) {
                hideLoading();
            }
        });
    }

    /**
     * Replaces the list with the server's transactions. Existing rows are removed first so
     * repeated loads do not stack, and then the new rows are added. A null data list leaves the
     * current rows in place, and failures change nothing.
     */
    private void fetchStudentDetails() {
        WebAPIManager.getInstance().getStudentTransactions(new RemoteCallback<GetStudentTransactionsResponse>() {
            @Override
            public void onSuccess(GetStudentTransactionsResponse response) {
                if (response.getData() != null) {
                    if (walletAdapter != null && walletAdapter.getAllItems().size() > 0) {
                        walletAdapter.removeAllItems();
                    }
                    if (walletAdapter != null) {
                        walletAdapter.addItems(response.getData());
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onInternetFailed() {

            }

            @Override
            public void onLogout(GetStudentTransactionsResponse response) {

            }
        });
    }
}
