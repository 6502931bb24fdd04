/*
 * Shows each Coupon as a card in a RecyclerView list through FilterableAdapter's hooks.
 * onBindViewHolder inflates item_available_coupon and wraps it in a WalletHolder, which looks up
 * its views once. onBindData then fills those views from one Coupon. The casts to WalletHolder in
 * onBindData hold because this adapter creates no other holder type.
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

public class CouponsAvailableAdapter extends FilterableAdapter<Coupon, BaseRecyclerListener<Coupon>> {

    public CouponsAvailableAdapter(BaseRecyclerListener<Coupon> listener) {
        super(listener);
    }

    /**
     * Display strings are built by concatenation: a value of 50 shows as "50/-" and 7 validity
     * days as "7 Day's validity". Shop name and address come from the nested Shop object, so every
     * coupon bound here needs one.
     */
    @Override
    public void onBindData(RecyclerView.ViewHolder holder, Coupon model) {
        // Glide fetches the coupon image into the shop image view, and calling into on the same
        // view again replaces its earlier request when the card is recycled.
        Glide.with(((WalletHolder) holder).ivShop).load(model.getCoupon_image()).into(((WalletHolder) holder).ivShop);
        ((WalletHolder) holder).tvStudentView.setText(model.getShop().getName());
        ((WalletHolder) holder).tvDate.setText(model.getCollected_at());
        ((WalletHolder) holder).tvCouponNumber.setText(model.getCode());
        ((WalletHolder) holder).tvPrice.setText(model.getValue() + "/-");
        ((WalletHolder) holder).tvValidity.setText(model.getCoupon().getValidity_days() + " Day's validity");
        ((WalletHolder) holder).tvAddress.setText(model.getShop().getAddress());
    }

    @Override
    public RecyclerView.ViewHolder onBindViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_available_coupon, parent, false);
        return new WalletHolder(view);
    }

    @Override
    public ArrayList<String> compareFieldValue(Coupon model, ArrayList<String> constrains) {
        // Returns the constraint list exactly as given, without reading any field of the coupon.
        return constrains;
    }

    private class WalletHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tvStudentView;
        private AppCompatTextView tvDate;
        private AppCompatTextView tvCouponNumber;
        private AppCompatTextView tvPrice;
        private AppCompatTextView tvValidity;
        private AppCompatTextView tvAddress;
        private AppCompatImageView ivShop;

        /**
         * Each view is found once here, so binding a recycled card repeats no lookups; an id
         * missing from the layout leaves that field null.
         */
        public WalletHolder(@NonNull View itemView) {
            super(itemView);
            tvStudentView = itemView.findViewById(R.id.tv_student_view);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvCouponNumber = itemView.findViewById(R.id.tv_coupon_number);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvValidity = itemView.findViewById(R.id.tv_validity);
            tvAddress = itemView.findViewById(R.id.tv_address);
            ivShop = itemView.findViewById(R.id.iv_shop);
        }
    }
}
