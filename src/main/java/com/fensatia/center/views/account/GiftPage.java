/*
 * Shows a gift page with two tabs: every gift available for the configured game, and the gifts
 * this user already holds. Each tab click recolors the tabs and posts an asynchronous request
 * through ConnectionUtil. The callback parses the JSON array in GiftResult.getGifts into beans,
 * attaches a per-item IGiftListener, and then calls changeView, which shows exactly one of the
 * loading, reload, no-data or list panels. Both tabs share one ListView and swap its adapter.
 * Claiming an available gift posts a send request and reloads the full list whatever code the
 * server answers, while an owned gift's action copies its code to the clipboard.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatia.center.logic.ApiConfig;
import com.fensatia.center.adapter.GiftGetItemAdapter;
import com.fensatia.center.adapter.GiftUseItemAdapter;
import com.fensatia.center.beans.GiftGetBean;
import com.fensatia.center.beans.GiftResult;
import com.fensatia.center.beans.GiftUseBean;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IGiftListener;
import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.utils.ConfigReader;
import com.fensatia.center.utils.ConnectionUtil;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftPage implements OnClickListener, ViewProvider {
	private Activity mActivity;

	private View content;

	private TextView tv_gift_all, tv_gift_mine;// 按钮

	private LinearLayout ll_loading, ll_reloading, ll_no_data;// 加载框, 加载失败， 加载到空

	private AnimationDrawable animationDrawable; // 动画

	private ListView listView;

	/**
	 * Codes for changeView; the first three show a status panel, the last two show listView with
	 * the matching adapter.
	 */
	private static final int VIEW_LOADING = 0;// 开始的加载框
	private static final int VIEW_RELOADING = 1; // 重新加载
	private static final int VIEW_NO_DATA = 2; // 暂无数据
	private static final int VIEW_GIFT_ALL = 3; // 所有礼包
	private static final int VIEW_GIFT_MINE = 4; // 我的礼包

	/**
	 * Last parsed result of each query; each successful load replaces its list, and changeView
	 * rebuilds an adapter only when the matching list is non-null.
	 */
	private ArrayList<GiftGetBean> giftGetBeans;
	private ArrayList<GiftUseBean> giftUseBeans;

	/**
	 * Highlight color from the gamble_nav resource, applied to the selected tab's text while the
	 * other tab is set to black.
	 */
	private int color = 0;

	GiftPage(Activity activity) {
		mActivity = activity;

		content = LayoutInflater.from(mActivity).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_gift"), null);
		tv_gift_all = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_gift_all"));
		tv_gift_mine = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_gift_mine"));
		ll_loading = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_ll_loading"));
		animationDrawable = (AnimationDrawable) ((ImageView) content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_loading_img")))
				.getDrawable();
		ll_reloading = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_ll_reloading"));
		ll_no_data = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_ll_no_data"));
		listView = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_gift_list"));

		color = mActivity.getResources().getColor(ResourceHelper.getInstance().getColorIdByName("gamble_nav"));

		tv_gift_all.setOnClickListener(this);
		tv_gift_mine.setOnClickListener(this);
		ll_reloading.setOnClickListener(this);

		// The all-gifts tab starts highlighted because initView loads that list.
		tv_gift_all.setTextColor(color);

		initView();
	}

	/**
	 * Runs from the constructor, so the all-gifts request starts as soon as AccountCenter builds
	 * this page, before the page is shown.
	 */
	private void initView() {
		getGiftTotal(); // 获取 礼包列表
	}

	private void changeView(int viewCode) {
		// The animation is stopped and all four panels hidden before one is shown, so moving from
		// loading to any result leaves no spinner running and no two panels visible together.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		ll_loading.setVisibility(View.GONE);
		ll_reloading.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);

		switch (viewCode) {
		case VIEW_LOADING:
			ll_loading.setVisibility(View.VISIBLE);
			if (animationDrawable != null && !animationDrawable.isRunning()) {
				animationDrawable.start();
			}
			break;
		case VIEW_RELOADING:
			ll_reloading.setVisibility(View.VISIBLE);
			break;
		case VIEW_NO_DATA:
			ll_no_data.setVisibility(View.VISIBLE);
			break;
		case VIEW_GIFT_ALL:
			// If no list has been parsed yet, the ListView is shown with whatever adapter it
			// already has, or none.
			if (giftGetBeans != null) {
				listView.setAdapter(new GiftGetItemAdapter(mActivity, giftGetBeans));
			}
			listView.setVisibility(View.VISIBLE);
			break;
		case VIEW_GIFT_MINE:
			if (giftUseBeans != null) {
				listView.setAdapter(new GiftUseItemAdapter(mActivity, giftUseBeans));
			}
			listView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void getGiftTotal() {
		changeView(VIEW_LOADING);
		// The public list needs no user: only ct, ac and the configured game ID are sent.
		Map<String, String> params = new HashMap<>();
		params.put("ct", "cdk");
		params.put("ac", "v_list");
		params.put("game_id_proxy", ConfigReader.getConfigValue("Gamble_GameID"));
		ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, GiftResult.class, new IConnectionListenerCenter() {
			@Override
			public <T extends ResponseBeanCenter> void onSuccess(T data) {
				GiftResult responseBean = (GiftResult) data;
				// A code of 0 means success; any other code toasts the server message and shows
				// the reload panel.
				if (responseBean.getCode() == 0) {
					// The gift string counts as absent when null, empty or the literal text null;
					// otherwise it is parsed as a JSON array and each element becomes one
					// GiftGetBean, in server order.
					if (!TextUtils.isEmpty(responseBean.getGifts()) && !responseBean.getGifts().equals("null")) {
						giftGetBeans = new ArrayList<GiftGetBean>();
						JsonArray jsonArray = GSONUtil.convertToModel(responseBean.getGifts(), JsonArray.class);
						for (JsonElement element : jsonArray) {
							Logger.errorWithTag("GambleCenter_Common", "Gift:" + element.getAsJsonObject().toString());
							final GiftGetBean giftGetBean = GSONUtil.convertToModel(element.getAsJsonObject().toString(), GiftGetBean.class);
							// The listener closes over this bean, so its send request carries this
							// item's id.
							giftGetBean.setGiftListener(new IGiftListener() {
								@Override
								public void onSend() {
									Map<String, String> params = new HashMap<>();
									params.put("ct", "cdk");
									params.put("ac", "send");
									params.put("game_id_proxy", ConfigReader.getConfigValue("Gamble_GameID"));
									params.put("user_id", GambleLogic.userId);
									params.put("id", giftGetBean.getId());
									ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, ResponseBeanCenter.class,
											new IConnectionListenerCenter() {
												@Override
												public <T extends ResponseBeanCenter> void onSuccess(T data) {
													if (data.getCode() == 0) {
														ToastUtils.showShortToast(mActivity, "领取成功,请查收!");
													} else {
														ToastUtils.showShortToast(mActivity, "领取失败:" + data.getMsg());
													}
													// Called for both success and failure codes, so
													// after every answered claim the list reloads,
													// passing through the loading panel; a network
													// failure below only toasts and leaves the list as
													// it is.
													getGiftTotal();
												}

												@Override
												public void onFail(final String error) {
													Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: " + error);
													ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + error);
												}
											});
								}
							});
							giftGetBeans.add(giftGetBean);
						}
					} else if (responseBean.getGifts() == null || responseBean.getGifts().equals("null")) {
						changeView(VIEW_NO_DATA);
						return;
					}
					// Reached after a non-empty string was parsed; the list is shown with a new
					// adapter over the fresh beans.
					changeView(VIEW_GIFT_ALL);
				} else {
					ToastUtils.showShortToast(mActivity, "加载礼包信息失败:" + data.getMsg());
					changeView(VIEW_RELOADING);
				}
			}

			@Override
			public void onFail(final String error) {
				Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: " + error);
				ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + error);
				// A failed request shows the reload panel in place of the list.
				changeView(VIEW_RELOADING);
			}
		});
	}

	private void getGiftMine() {
		changeView(VIEW_LOADING);
		Map<String, String> params = new HashMap<>();
		params.put("ct", "cdk");
		// Unlike the public list, this query sends user_id so the server can return this user's
		// gifts.
		params.put("ac", "my");
		params.put("game_id_proxy", ConfigReader.getConfigValue("Gamble_GameID"));
		params.put("user_id", GambleLogic.userId);
		ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, GiftResult.class, new IConnectionListenerCenter() {
			@Override
			public <T extends ResponseBeanCenter> void onSuccess(T data) {
				GiftResult responseBean = (GiftResult) data;
				if (responseBean.getCode() == 0) {
					if (!TextUtils.isEmpty(responseBean.getGifts()) && !responseBean.getGifts().equals("null")) {
						giftUseBeans = new ArrayList<GiftUseBean>();
						JsonArray jsonArray = GSONUtil.convertToModel(responseBean.getGifts(), JsonArray.class);
						// An empty array here switches to the no-data panel instead of showing an
						// empty list.
						if (jsonArray.size() > 0) {
							for (JsonElement element : jsonArray) {
								Logger.errorWithTag("GambleCenter_Common", "Gift:" + element.getAsJsonObject().toString());
								final GiftUseBean giftUseBean = GSONUtil.convertToModel(element.getAsJsonObject().toString(),
										GiftUseBean.class);
								giftUseBean.setGiftListener(new IGiftListener() {
									@Override
									public void onSend() {
										// Copies the bean's cdk as plain text labelled cd-key onto
										// the system clipboard; no request is sent.
										ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
										ClipData data = ClipData.newPlainText("cd-key", giftUseBean.getCdk());
										clip.setPrimaryClip(data);
										ToastUtils.showShortToast(mActivity, "复制礼包码成功!");
									}
								});
								giftUseBeans.add(giftUseBean);
							}
						} else {
							changeView(VIEW_NO_DATA);
							return;
						}
					} else if (responseBean.getGifts() == null || responseBean.getGifts().equals("null")) {
						changeView(VIEW_NO_DATA);
						return;
					}
					// Shown after the loop has added every element, with a fresh
					// GiftUseItemAdapter over the new list.
					changeView(VIEW_GIFT_MINE);
				} else {
					ToastUtils.showShortToast(mActivity, "查询我的礼包失败:" + data.getMsg());
					changeView(VIEW_RELOADING);
				}
			}

			@Override
			public void onFail(final String error) {
				Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: " + error);
				ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + error);
				changeView(VIEW_RELOADING);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab click sends a new request rather than reusing the stored list, so switching
		// back and forth always reloads from the server.
		if (v.getId() == tv_gift_all.getId()) {
			tv_gift_all.setTextColor(color);
			tv_gift_mine.setTextColor(Color.BLACK);
			getGiftTotal();
		} else if (v.getId() == tv_gift_mine.getId()) {
			tv_gift_all.setTextColor(Color.BLACK);
			tv_gift_mine.setTextColor(color);
			getGiftMine();
		} else if (v.getId() == ll_reloading.getId()) {
			// 点击重新加载时暂不处理
		}
	}

	@Override
	public View getContent() {
		return content;
	}

}
