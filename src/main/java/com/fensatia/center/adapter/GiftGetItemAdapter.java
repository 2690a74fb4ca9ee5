/*
 * Binds a list of GiftGetBean to rows that show a gift's title, content, usage text and two count
 * fields, plus a button. Pressing the button calls onSend on the listener carried by that row's
 * bean, so the action itself is supplied by whoever built the beans. Child views are looked up
 * once per inflated row and reused through a Holder kept in the view tag.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.beans.GiftGetBean;
import com.fensatia.center.utils.ResourceHelper;

import java.util.ArrayList;

public class GiftGetItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GiftGetBean> giftGetBeans;

    public GiftGetItemAdapter(Context mContext, ArrayList<GiftGetBean> giftGetBeans) {
        this.mContext = mContext;
        this.giftGetBeans = giftGetBeans;
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so items added or removed appear after the
        // adapter is notified.
        return giftGetBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean, so callers of getItem get an index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        // The six child views are looked up only when a row is first inflated; recycled rows take
        // them from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceHelper.getInstance()
                    .getLayoutIdByName("gamble_gift_item_get"), parent, false);

            holder = new Holder();

            holder.tv_title = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_title"));

            holder.tv_content = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_content"));

            holder.tv_usage = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_usage"));

            holder.tv_num_total = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_num_total"));

            holder.tv_num = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_num"));

            holder.button = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_btn_gift_get"));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every field is set again on each bind, because a recycled row still shows the previous
        // gift's values.
        holder.tv_title.setText(giftGetBeans.get(position).getTitle());
        holder.tv_content.setText(giftGetBeans.get(position).getContent());
        holder.tv_usage.setText(giftGetBeans.get(position).getHelp());
        holder.tv_num_total.setText(giftGetBeans.get(position).getCount());
        holder.tv_num.setText(giftGetBeans.get(position).getNum());

        // A new listener is attached on each bind so that a recycled button acts on the bean at
        // the row's current position. Each bean must carry a listener, since onSend is called on
        // it directly.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftGetBeans.get(position).getGiftListener().onSend();
            }
        });

        return convertView;
    }

    class Holder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_usage;
        TextView tv_num_total;
        TextView tv_num;
        Button button;
    }
}
