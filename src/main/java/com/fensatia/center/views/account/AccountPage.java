/*
 * Builds the home page of the account center: a header with the account name and ID read from
 * GambleLogic, and a two-column grid of five entries. Item labels and icon names are parallel
 * arrays handed to AccountCenterAdapter, and a click's grid position selects the action, so array
 * order and switch cases must stay aligned. Four positions navigate through
 * AccountCenter.renewView, and the last finishes the activity and reports a logout.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.fensatia.center.adapter.AccountCenterAdapter;
import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;

public class AccountPage implements ViewProvider {

	private Activity mActivity;
	private View content;
	private TextView tv_userName, tv_userID;
	private GridView gridView;
	private String[] itemNames = null;
	private String[] itemIcons = null;

	/**
	 * The same activity as mActivity, kept with its concrete type so the click handler can call
	 * renewView and finish.
	 */
	private AccountCenter accountCenter;

	AccountPage(AccountCenter activity) {
		mActivity = activity;
		accountCenter = activity;

		content = LayoutInflater.from(activity).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_account_page"),
				null);
		tv_userName = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_tv_account"));
		tv_userID = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_tv_id"));
		gridView = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_gridview"));

		// The header is filled once, at construction, so it shows the values GambleLogic holds
		// when AccountCenter is created.
		tv_userName.setText("账号:" + GambleLogic.accountName);
		tv_userID.setText("ID:" + GambleLogic.userId);

		// Index i of itemNames pairs with index i of itemIcons and with case i in the click switch
		// below; both arrays hold five entries.
		itemNames = new String[] { "修改密码", "手机绑定", "实名认证", "礼包中心", "切换账号" };
		itemIcons = new String[] { "gamble_icon_updatepwd", "gamble_icon_bind_phone", "gamble_icon_real_name", "gamble_icon_gift",
				"gamble_icon_switch" };

		gridView.setAdapter(new AccountCenterAdapter(mActivity, itemNames, itemIcons));
		gridView.setNumColumns(2);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				switch (position) {
				case 0:
					accountCenter.renewView(AccountCenter.PAGE_PASSWORD);
					break;
				case 1:
					Logger.errorWithTag("GambleCenter_Common", GambleLogic.phone);
					accountCenter.renewView(AccountCenter.PAGE_PHONE);
					break;
				case 2:
					accountCenter.renewView(AccountCenter.PAGE_IDENTIFICATION);
					break;
				case 3:
					accountCenter.renewView(AccountCenter.PAGE_GIFT);
					break;
				// The activity is finished before GambleLogic is told of the logout.
				case 4:
					accountCenter.finish();
					GambleLogic.notifyLogout(true);
					break;
				}
			}
		});
	}

	@Override
	public View getContent() {
		return content;
	}
}
