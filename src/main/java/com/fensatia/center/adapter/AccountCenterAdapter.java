/*
 * List adapter that pairs two parallel string arrays, one of row labels and one of drawable
 * resource names, into rows built from a named layout. Row child views are cached in a Holder kept
 * in each row's tag so recycled rows skip the lookups.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceHelper;

public class AccountCenterAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * itemNames sets the row count, so icons needs at least as many entries, since getView indexes
     * both arrays with the same position.
     */
    private String[] itemNames;
    private String[] icons;

    public AccountCenterAdapter(Context mContext, String[] itemNames, String[] icons) {
        this.mContext = mContext;
        this.itemNames = itemNames;
        this.icons = icons;

    }


    @Override
    public int getCount() {
        return itemNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A row is inflated only when no recycled view is offered; its two child views are found
        // once and stored in the tag, and the else branch takes them back from there.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceHelper.getInstance()
                    .getLayoutIdByName("gamble_account_page_item"), parent, false);

            holder = new Holder();

            holder.imageView = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_icon"));

            holder.textView = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_item_name"));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Each icon entry is a drawable name turned into an id at bind time; for example, row 2
        // draws icons[2] beside itemNames[2].
        holder.imageView.setImageResource(ResourceHelper.getInstance().getDrawableIdByName(icons[position]));
        holder.textView.setText(itemNames[position]);


        return convertView;
    }

    class Holder {

        ImageView imageView;

        TextView textView;
    }
}
