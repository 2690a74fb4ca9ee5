/*
 * Binds a list of GiftUseBean to rows that show a title, content, usage text and the bean's cdk
 * value, along with a button. The button calls onSend on that bean's own listener. Rows are
 * recycled, and their child views are found once and kept in a Holder stored in the tag.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.beans.GiftUseBean;
import com.fensatia.center.utils.ResourceHelper;

import java.util.ArrayList;

public class GiftUseItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GiftUseBean> giftUseBeans;

    public GiftUseItemAdapter(Context mContext, ArrayList<GiftUseBean> giftUseBeans) {
        this.mContext = mContext;
        this.giftUseBeans = giftUseBeans;
    }

    @Override
    public int getCount() {
        // The count follows the list size at each call.
        return giftUseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Inflation and the five view lookups happen only for a new row; otherwise the cached
        // Holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceHelper.getInstance()
                    .getLayoutIdByName("gamble_gift_item_copy"), parent, false);

            holder = new Holder();

            holder.tv_title = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_title"));

            holder.tv_content = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_content"));

            holder.tv_usage = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_usage"));

            holder.tv_cdk = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_tv_gift_cd_key"));

            holder.button = convertView.findViewById(ResourceHelper
                    .getInstance().getIdByName("gamble_btn_gift_copy"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // All four texts are rewritten on every bind so a recycled row never keeps another gift's
        // data.
        holder.tv_title.setText(giftUseBeans.get(position).getTitle());
        holder.tv_content.setText(giftUseBeans.get(position).getContent());
        holder.tv_usage.setText(giftUseBeans.get(position).getHelp());
        holder.tv_cdk.setText(giftUseBeans.get(position).getCdk());

        // Reattached per bind so that the click uses the bean at this row's current position; the
        // bean's listener is called with no null check.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftUseBeans.get(position).getGiftListener().onSend();
            }
        });

        return convertView;
    }

    class Holder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_usage;
        TextView tv_cdk;
        Button button;
    }


}
