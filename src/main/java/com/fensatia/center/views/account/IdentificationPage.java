/*
 * Shows the real-name verification page: either a form for a real name and an ID card number, or a
 * success panel, picked from GambleLogic.realNameStatus when the page is built. Both panels come
 * from ViewStubs inflated in the constructor. Submitting checks the fields locally, then posts
 * them with the user ID. A success code stores the new status and finishes AccountCenter, while
 * failures only toast and leave the form for another attempt.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.fensatia.center.logic.ApiConfig;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.utils.ConnectionUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.ToastUtils;
import com.fensatia.center.utils.ValidatorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证页面管理
 */
public class IdentificationPage implements OnClickListener, ViewProvider {
	private Activity mActivity;

	private ScrollView view_edit, view_success; // 编辑框与成功
												// 需要先判断是哪一个
	private EditText et_name, et_id;
	private Button btn_ensure;
	/**
	 * Copied from the inputs on each confirm click and kept in these fields between clicks.
	 */
	private String name, id;
	private boolean identifying = false; // 专递判断是否正在验证
	private View content;
	private AccountCenter accountCenter;

	/**
	 * showView reads view_edit and view_success, which initView sets, so the two calls must stay
	 * in this order.
	 */
	IdentificationPage(AccountCenter activity) {
		mActivity = activity;
		accountCenter = activity;
		content = LayoutInflater.from(mActivity).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_real_name"), null);
		initView();
		showView();
	}

	private void initView() {
		((ViewStub) content.findViewById(ResourceHelper.getInstance().getIdByName("viewstub_real_name_edit"))).inflate(); // 编辑
		((ViewStub) content.findViewById(ResourceHelper.getInstance().getIdByName("viewstub_real_name_success"))).inflate(); // 成功
		// These containers and inputs exist only inside the stub layouts, so the lookups work only
		// after both inflate calls above; before that findViewById would return null.
		view_edit = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_edit_container"));
		view_success = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_ok_container"));
		et_name = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_et_real_name"));
		et_id = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_et_card"));
		btn_ensure = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_btn_post"));

		btn_ensure.setOnClickListener(this);
	}

	/**
	 * 根据实名认证状态显示对应页面
	 */
	private void showView() {
		// A realNameStatus of 1 means the user has already passed real-name verification.
		if (GambleLogic.realNameStatus == 1) { // 已经实名认证
			view_success.setVisibility(View.VISIBLE);
			view_edit.setVisibility(View.GONE);
		} else { // 还没有实名认证
			view_success.setVisibility(View.GONE);
			view_edit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_ensure.getId()) { // 数据整合
			name = et_name.getText().toString();
			id = et_id.getText().toString();
		}

		// Checks run in order and each stops at the first failure with its own toast: empty name,
		// empty ID number, then ValidatorUtils.isValidIdCard; for example, a filled name with a
		// blank ID shows only the ID message and sends nothing.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showShortToast(mActivity, "姓名不能为空");
			return;
		}
		if (TextUtils.isEmpty(id)) {
			ToastUtils.showShortToast(mActivity, "身份证号不能为空");
			return;
		}
		if (!ValidatorUtils.isValidIdCard(id)) {
			ToastUtils.showShortToast(mActivity, "身份证号不正确");
			return;
		}

		identifying = true; // 开始准备身份

		Map<String, String> params = new HashMap<>();
		params.put("user_id", GambleLogic.userId);
		params.put("real_name", name);
		params.put("id_number", id);
		params.put("pos", "0");
		params.put("ct", "user");
		params.put("ac", "real_name");
		ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, ResponseBeanCenter.class,
				new IConnectionListenerCenter() {
					@Override
					public <T extends ResponseBeanCenter> void onSuccess(T data) {
						identifying = false;
						if (data.getCode() == 0) {
							// On success the stored realNameStatus is set to 1, so showView will pick
							// the success panel the next time this page is built, and the whole
							// activity is closed.
							GambleLogic.realNameStatus = 1;
							ToastUtils.showShortToast(mActivity, "身份证验证成功!");
							accountCenter.finish();
						} else {
							// A non-zero code keeps the form and its text, so the user can correct
							// the input and submit again.
							ToastUtils.showShortToast(mActivity, "身份证验证失败:" + data.getMsg());
						}
					}

					@Override
					public void onFail(final String error) {
						// The request failed before any server answer; the form stays as it is so
						// the same input can be sent again.
						identifying = false;
						Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: " + error);
						ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + error);
					}
				});
	}

	@Override
	public View getContent() {
		return content;
	}
}
