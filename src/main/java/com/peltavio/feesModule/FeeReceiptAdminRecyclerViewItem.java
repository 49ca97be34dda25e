/*
 * Lists the fees of a receipt, one row per Fee showing its name and amount, and reuses a recycled
 * row view when one is passed in.
 */
package com.peltavio.feesModule;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feesModule.models.FeePaymentDetails.response.core.Fee;

import java.util.List;

/**
 * Receipt rows (fee name and amount) for the NonScrollListView of FeeReceipt.
 */
public class FeeReceiptAdminRecyclerViewItem extends BaseAdapter {
    private Activity activity;
    private List<Fee> feeList;

    public FeeReceiptAdminRecyclerViewItem(Activity activity, List<Fee> feeList) {
        this.activity = activity;
        this.feeList = feeList;
    }

    @Override
    public int getCount() {
        return feeList.size();
    }

    @Override
    public Object getItem(int position) {
        return feeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with its parent but not attached, because the list view attaches
            // rows itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.fee_receipt_list_item, parent, false);
        }
        TextView tvFeeName = (TextView) convertView.findViewById(R.id.tvFeeName);
        TextView tvFeeAmount = (TextView) convertView.findViewById(R.id.tvFeeAmount);
        tvFeeName.setText(feeList.get(position).getName());
        // Concatenating with an empty string turns the amount into text, so setText shows the
        // number whatever its type. An int passed straight to setText would be read as a string
        // resource id.
        tvFeeAmount.setText("" + feeList.get(position).getAmount());
        return convertView;
    }
}
