/*
 * Lists coupons on the shop dashboard with a smaller card than the available-coupon list.
 * onBindViewHolder inflates item_shop_dashboard into a WalletHolder, and onBindData sets the shop
 * name, price and image from one Coupon. Here the shop name comes from the coupon's own
 * getShop_name rather than from a nested Shop object.
 */
package com.valteza.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.valteza.R;
import com.valteza.base.recyclerview.BaseRecyclerListener;
import com.valteza.base.recyclerview.FilterableAdapter;
import com.valteza.model.response.Coupon;

import java.util.ArrayList;

public class DashboardAdapter extends FilterableAdapter<Coupon, BaseRecyclerListener<Coupon>> {

    public DashboardAdapter(BaseRecyclerListener<Coupon> listener) {
        super(listener);
    }

    /**
     * The price is shown as the value followed by "/-", so a value of 120 reads "120/-"; the image
     * is loaded by Glide into the shop image view.
     */
    @Override
    public void onBindData(RecyclerView.ViewHolder holder, Coupon model) {
        ((WalletHolder) holder).tvStudentView.setText(model.getShop_name());
        ((WalletHolder) holder).tvPrice.setText(model.getValue() + "/-");
        Glide.with(((WalletHolder) holder).ivShop).load(model.getCoupon_image()).into(((WalletHolder) holder).ivShop);
    }

    @Override
    public RecyclerView.ViewHolder onBindViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_dashboard, parent, false);
        return new WalletHolder(view);
    }

    @Override
    public ArrayList<String> compareFieldValue(Coupon model, ArrayList<String> constrains) {
        // Hands back the constraint list unchanged; no coupon field is read.
        return constrains;
    }

    private class WalletHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tvStudentView;
        private AppCompatImageView ivShop;
        private AppCompatTextView tvPrice;

        /**
         * The three views are looked up once per inflated card and reused on every later bind of
         * that holder.
         */
        public WalletHolder(@NonNull View itemView) {
            super(itemView);
            ivShop = itemView.findViewById(R.id.iv_shop);
            tvStudentView = itemView.findViewById(R.id.tv_student_view);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
