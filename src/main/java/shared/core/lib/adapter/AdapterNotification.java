/*
 * Works like the history adapter but for row_notification: each Model supplies a date and a notify
 * text, bound into two cached views.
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
 * Notification rows: the date and the text of each notification.
 */
public class AdapterNotification extends RecyclerView.Adapter<AdapterNotification.Holder> {
    private final Context context;
    private final ArrayList<Model> notifications;

    public AdapterNotification(Context context, ArrayList<Model> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored since all rows share row_notification; attach false leaves placing
        // the row to the RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Model notification = notifications.get(position);
        // Both texts are overwritten on every bind, so a reused holder never keeps the previous
        // notification's values.
        holder.date.setText(notification.getDate());
        holder.notify.setText(notification.getNotify());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView date, notify;

        /**
         * Looks up the two text views once, when the row is created.
         */
        public Holder(View row) {
            super(row);
            date = row.findViewById(R.id.row_date);
            notify = row.findViewById(R.id.row_notify);
        }
    }
}
