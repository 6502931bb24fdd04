/*
 * Lists a student's transactions, each a GetStudentTransactionsResponse.Data record, as coloured
 * cards. onBindViewHolder inflates item_wallet into a WalletHolder. onBindData copies the student
 * name, redeemed date, code, value and valid-till text into that holder, then picks the card
 * colour from the holder's position. The context passed to the constructor is kept only so those
 * colours can be resolved.
 */
package com.valteza.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valteza.R;
import com.valteza.base.recyclerview.BaseRecyclerListener;
import com.valteza.base.recyclerview.FilterableAdapter;
import com.valteza.model.response.GetStudentTransactionsResponse;

import java.util.ArrayList;

public class WalletAdapter extends FilterableAdapter<GetStudentTransactionsResponse.Data, BaseRecyclerListener<GetStudentTransactionsResponse.Data>> {

    /**
     * Read by ContextCompat.getColor in onBindData, so it must be non-null before any card is
     * bound.
     */
    Context context;

    public WalletAdapter(Context context, BaseRecyclerListener<GetStudentTransactionsResponse.Data> listener) {
        super(listener);
        this.context = context;
    }

    /**
     * The colour comes from getAdapterPosition() % 3. Positions 0 and 3 give skyblue, 4 gives
     * remainder 1 and dark_pink, and 5 gives remainder 2 and orange. The final else runs only for
     * a negative position such as RecyclerView.NO_POSITION (-1, and -1 % 3 is -1 in Java), which
     * falls back to skyblue.
     */
    @Override
    public void onBindData(RecyclerView.ViewHolder holder, GetStudentTransactionsResponse.Data model) {
        ((WalletHolder) holder).tvStudentView.setText(model.getStudent().getSname());
        ((WalletHolder) holder).tvDate.setText(model.getRedeemedAt());
        ((WalletHolder) holder).tvCouponNumber.setText(model.getCode());
        ((WalletHolder) holder).tvPrice.setText(model.getValue());
        ((WalletHolder) holder).tvValidity.setText(model.getValidTill());

        // Card background cycles through three colours by position
        if (holder.getAdapterPosition() % 3 == 0) {
            ((WalletHolder) holder).cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.skyblue));
        } else if (holder.getAdapterPosition() % 3 == 1) {
            ((WalletHolder) holder).cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_pink));
        } else if (holder.getAdapterPosition() % 3 == 2) {
            ((WalletHolder) holder).cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
        } else
            ((WalletHolder) holder).cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.skyblue));
    }

    @Override
    public RecyclerView.ViewHolder onBindViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet, parent, false);
        return new WalletHolder(view);
    }

    @Override
    public ArrayList<String> compareFieldValue(GetStudentTransactionsResponse.Data model, ArrayList<String> constrains) {
        // Returns the given constraints unchanged without looking at the transaction.
        return constrains;
    }

    private class WalletHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tvStudentView;
        private AppCompatTextView tvDate;
        private AppCompatTextView tvCouponNumber;
        private AppCompatTextView tvPrice;
        private AppCompatTextView tvValidity;
        private CardView cardView;

        /**
         * Views are found once per inflated card; cardView is the view whose background is
         * recoloured on each bind.
         */
        public WalletHolder(@NonNull View itemView) {
            super(itemView);
            tvStudentView = itemView.findViewById(R.id.tv_student_view);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvCouponNumber = itemView.findViewById(R.id.tv_coupon_number);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvValidity = itemView.findViewById(R.id.tv_validity);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
