/*
 * Shows up to four saved accounts at login, with the first labelled as the last one used, and lets
 * each row delete its account. Deleting removes the account's name from the map serialized under
 * PreferenceUtils.KEY_ACCOUNT, then from the in-memory list, and refreshes the rows.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.beans.AccountBean;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.PreferenceUtils;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.SerializeUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class AccountSelectItemAdapter extends BaseAdapter {

    private Context context;
    private List<AccountBean> list;

    public AccountSelectItemAdapter(Context context, List<AccountBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows nothing; otherwise the count is capped, so a list of 6 accounts shows
        // rows 0 to 3 only.
        if (list == null) return 0;
        //最多显示四个账号
        return list.size() > 4 ? 4 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        AccountBean bean = list.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the list does not supply layout params for the row's
            // root at inflation.
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_login_select_item"), null);

            viewHolder = new ViewHolder();

            viewHolder.clearAccount = convertView.findViewById(ResourceHelper.
                    getInstance().getIdByName("gamble_login_select_account_clear"));
            viewHolder.username = convertView.findViewById(ResourceHelper.
                    getInstance().getIdByName("gamble_login_select_account_username"));

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //第一个账号是上次登录的账号，加上标注
        if (position == 0) {
            // The suffix goes only into the displayed text; the bean's name is left alone, so the
            // delete below still matches the stored key.
            String user = bean.getAccountName() + " (上次登录)";
            viewHolder.username.setText(user);

        } else {
            viewHolder.username.setText(bean.getAccountName());
        }


        // The listener is set again on every bind so that a recycled row deletes the account at
        // the position it currently shows, captured as final here.
        viewHolder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stored accounts are read back as a LinkedHashMap keyed by account name. Any
                    // failure to read, cast or write is logged, and the row is still removed from
                    // the list below.
                    LinkedHashMap<String, String> accountMap = (LinkedHashMap<String, String>) SerializeUtils.
                            deserialize(PreferenceUtils.getString(context, PreferenceUtils.KEY_ACCOUNT));
                    if (accountMap.containsKey(list.get(position).getAccountName())) {
                        accountMap.remove(list.get(position).getAccountName());
                    }
                    PreferenceUtils.putString(context, PreferenceUtils.KEY_ACCOUNT, SerializeUtils.serialize(accountMap));
                } catch (Exception e) {
                    Logger.logError(e);
                }

                // Removing shifts later accounts up by one and notifyDataSetChanged rebinds, so a
                // hidden fifth account can come into view: with 5 accounts, deleting position 1
                // still leaves 4 rows shown.
                list.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView clearAccount;
        TextView username;
    }

}
