/*
 * Binds a list of Certificate objects to RecyclerView rows that show the name and issue date.
 * Tapping a row with a non-empty url hands it to the system as an ACTION_VIEW intent, so whichever
 * app handles that link type opens it.
 */
package com.peltavio.certificates.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.certificates.models.Certificate;
import com.peltavio.utils.AppUtils;

import java.util.List;

/**
 * One row per certificate; a row with a document link opens it.
 */
public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.ViewHolder> {
    private Activity activity;
    private List<Certificate> certificateList;

    public CertificateAdapter(Activity activity, List<Certificate> certificateList) {
        this.activity = activity;
        // The list is held by reference, not copied, so changes to it appear only after the
        // adapter is notified.
        this.certificateList = certificateList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.certificate_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can read it; each bind replaces the listener
        // a recycled holder had before.
        final Certificate certificate = certificateList.get(position);
        holder.tvCertificateName.setText(certificate.getName());
        holder.tvIssuedOn.setText(certificate.getIssuedOn());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a url stay clickable but do nothing.
                if (AppUtils.stringNotEmpty(certificate.getUrl())) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(certificate.getUrl())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return certificateList == null ? 0 : certificateList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCertificateName, tvIssuedOn;

        public ViewHolder(View view) {
            super(view);
            tvCertificateName = (TextView) view.findViewById(R.id.tvCertificateName);
            tvIssuedOn = (TextView) view.findViewById(R.id.tvIssuedOn);
        }
    }
}
