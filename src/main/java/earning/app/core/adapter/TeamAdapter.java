/*
 * Backs a ListView with a list of Model members, inflating row_team only when no recycled row is
 * offered and filling its two text fields from the member at that position.
 */
package earning.app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lorvelin.allpa.per.R;
import lorvelin.allpa.per.WeedName.Model;

/**
 * Team rows: the name and contact of each member.
 */
public class TeamAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied, so changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private final List<Model> team;

    public TeamAdapter(Context context, List<Model> team) {
        this.context = context;
        this.team = team;
    }

    @Override
    public int getCount() {
        return team.size();
    }

    @Override
    public Object getItem(int position) {
        return team.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a member when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already has both text fields, so only its texts are replaced;
        // inflating with attach false leaves it to the ListView to add the row.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_team, parent, false);
        Model member = team.get(position);
        ((TextView) row.findViewById(R.id.row_name)).setText(member.getName());
        ((TextView) row.findViewById(R.id.row_contact)).setText(member.getContact());
        return row;
    }
}
