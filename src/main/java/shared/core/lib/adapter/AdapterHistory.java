/*
 * Feeds a RecyclerView from a list of Model records. onCreateViewHolder inflates row_history,
 * Holder finds the five text views once, and onBindViewHolder fills them from the record at the
 * bound position.
 */
package shared.core.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import lorvelin.allpa.per.R;
import lorvelin.allpa.per.WeedName.Model;

/**
 * Recharge history rows: method, contact, amount, date and status of each request.
 */
public class AdapterHistory extends RecyclerView.Adapter<AdapterHistory.Holder> {
    private final Context context;
    /**
     * Kept by reference; the adapter only reads it.
     */
    private final ArrayList<Model> records;

    public AdapterHistory(Context context, ArrayList<Model> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row shares one layout; attach false leaves it to the
        // RecyclerView to place the row.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Model record = records.get(position);
        // method is read as a field, while the other four values come through getters.
        holder.method.setText(record.method);
        holder.contact.setText(record.getContact());
        holder.amount.setText(record.getAmount());
        holder.date.setText(record.getDate());
        // All five texts are overwritten on every bind, so a reused holder never shows the
        // previous record's values.
        holder.status.setText(record.getStatus());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Caches the row's views so that binding a reused row does not search the layout again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public TextView method, contact, amount, date, status;

        public Holder(View row) {
            super(row);
            method = row.findViewById(R.id.row_method);
            contact = row.findViewById(R.id.row_contact);
            amount = row.findViewById(R.id.row_amount);
            date = row.findViewById(R.id.row_date);
            status = row.findViewById(R.id.row_status);
        }
    }
}
