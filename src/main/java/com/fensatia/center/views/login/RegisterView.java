/*
 * Builds the account-registration page shown inside LoginDialog and handles its buttons. The
 * constructor inflates the layout by resource name, fills both fields from
 * ValidatorUtils.generateRandomCode and sends clicks on all four clickable widgets to onClick. A
 * register click validates the input and posts the credentials asynchronously. On a zero result
 * code it stores the returned account data in GambleLogic's static fields and saves a screenshot
 * of the page and the credentials. It then either reports success through
 * LoginDialog.loginListener or hands off to identity verification before closing the dialog. The
 * other widgets switch LoginDialog to another page or empty the username.
 */
package com.fensatia.center.views.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.logic.ApiConfig;
import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.ConnectionUtil;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.ToastUtils;
import com.fensatia.center.utils.ValidatorUtils;
import com.fensatia.center.views.other.GambleDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for every clickable widget, and onClick tells them apart by view
 * id.
 */
public class RegisterView implements View.OnClickListener , ViewProvider {

	private EditText et_userName , et_password;
	private Button btn_register;
	private TextView btn_jumpLogin , btn_jumpPhoneLogin;
	private ImageView iv_clear;
	private LoginDialog loginDialog;
	private View content;
	private Activity mActivity;

	/**
	 * The same object serves as the Activity used for inflation, validation and the screenshot,
	 * and as the LoginDialog used for page switching and finish().
	 */
	RegisterView(LoginDialog loginDialog){
		this.mActivity = loginDialog;
		this.loginDialog = loginDialog;
		// The layout and ids are resolved by name through ResourceHelper instead of R constants,
		// so renaming a resource means updating these strings.
		content = LayoutInflater.from(mActivity).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_view_register"), null);
		et_userName = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_register_account_username"));
		et_password = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_register_account_password"));
		btn_register = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_register_account_register"));
		btn_jumpLogin = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_login_page"));
		btn_jumpPhoneLogin = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_phone_login_page"));
		iv_clear = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_register_account_clear"));
		// Both fields start filled, so a user can register by pressing the button without typing;
		// these same values are later screenshotted and recorded.
		et_userName.setText(ValidatorUtils.generateRandomCode());
		et_password.setText(ValidatorUtils.generateRandomCode());
		btn_register.setOnClickListener(this);
		btn_jumpLogin.setOnClickListener(this);
		btn_jumpPhoneLogin.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
	}


	@Override
	public View getContent() {
		return content;
	};
	
	
	@Override
	public void onClick(View v) {
		// The branches compare ids rather than references, so each widget needs a distinct id for
		// the right branch to run.
		if(v.getId() == btn_register.getId()){
			// Each validator gets the activity and returns false to stop registration before any
			// dialog or request is made; the username is checked first, so a bad username is
			// reported before any password problem.
			if(!ValidatorUtils.validateUsername(mActivity, et_userName.getText().toString())){
				return;
			}
			if(!ValidatorUtils.validatePassword(mActivity, et_password.getText().toString())){
				return;
			}
            // The waiting dialog is dismissed at the end of both onSuccess and onFail, so every
            // completed request closes it.
            final GambleDialog waitDialog = new GambleDialog(mActivity).BuildWaiting("正在登陆");
            waitDialog.show();

			// The request body holds mode 0, the two field values and the ct/ac pair for the
			// user/register action; it is posted to ApiConfig.baseUrl and the reply is parsed as
			// LoginResult.
			Map<String, String> params = new HashMap<String, String>();
			params.put("mode", "0");
			params.put("account", et_userName.getText().toString());
			params.put("password", et_password.getText().toString());
			params.put("ct","user");
			params.put("ac","register");

			ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, LoginResult.class, new IConnectionListenerCenter() {
				@Override
				public <T extends ResponseBeanCenter> void onSuccess(T response) {
					LoginResult loginResult = (LoginResult) response;
					// A code of 0 means success; any other code forwards the server's msg to the
					// SDK login listener and leaves the dialog open.
					if(loginResult.getCode()==0){
						/** 保存账号名、用户ID、密码、手机号和实名状态 */
						GambleLogic.accountName = loginResult.getName();
						GambleLogic.userId = loginResult.getUser_id();
						GambleLogic.password = loginResult.getPassword();
						GambleLogic.phone = loginResult.getPhone();
						GambleLogic.realNameStatus = loginResult.getReal_name_status();

						// These are the fields the SDK caller receives as JSON; isRegister is
						// always the string true here, and the timestamp and eliminate values are
						// turned into strings.
						Map<String, String> loginMap = new HashMap<String, String>();
						loginMap.put("uid",loginResult.getUser_id());
						loginMap.put("time",String.valueOf(loginResult.getTimestamp()));
						loginMap.put("sign",loginResult.getSign());
						loginMap.put("eliminate",String.valueOf(loginResult.getEliminate()));
						loginMap.put("isRegister","true");

						// The screenshot is taken while this page, with the account and password,
						// is still on screen and before finish() closes the dialog; its failures
						// are only logged, so registration still completes.
						screenShot(mActivity);
						LoginDialog.recordAccount(mActivity, et_userName.getText().toString(),
								et_password.getText().toString());
						//存在实名认证
						if(loginResult.getLogin_real_name_cfg()==0||loginResult.getReal_name_status()==1){
							/** 通过SDK登录方法的callback，传递 参数字符串 */
							LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(loginMap));
						}else {//强制实名认证
							// This branch runs when the login real-name config is nonzero and the
							// status is not 1; the loginMap then goes to identifyAccount instead
							// of straight to the listener, and finish() runs after either branch.
							LoginDialog.identifyAccount(loginResult,loginMap);

						}
						loginDialog.finish();
					}else {
						LoginDialog.loginListener.onFail(response.getMsg());
					}
					waitDialog.dismiss();
				}

				@Override
				public void onFail(String description) {
					Logger.errorWithTag("GambleCenter_Common","官网SDK发起网络请求失败: " + description );
					LoginDialog.loginListener.onFail("官网SDK发起网络请求失败: " + description);
					waitDialog.dismiss();
				}

			});
		}else if(v.getId() == btn_jumpLogin.getId()){
			// Page switches go through LoginDialog.renewView with its view constants; this view
			// does no cleanup of its own.
			loginDialog.renewView(LoginDialog.VIEW_LOGIN);
		}else if(v.getId() == btn_jumpPhoneLogin.getId()){
			loginDialog.renewView(LoginDialog.VIEW_PHONE_LOGIN);
		}else if(v.getId() == iv_clear.getId()){
			// Only the username is cleared; the password keeps its generated value.
			et_userName.setText("");
		}
	}
	
	/**
	 * 截屏保存
	 */
	private void screenShot(Activity act) {
		// Any exception, including a file or MediaStore failure, is caught and logged, so the
		// caller's registration flow carries on.
		try{
			// Captures the whole decor view through its drawing cache, then crops off the status
			// bar: on a 1080x2340 display with a visible-frame top of 72, the bitmap covers y 72
			// to 2340, a height of 2268.
			View view = act.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Rect r = new Rect();
			view.getWindowVisibleDisplayFrame(r);
			int statusBarHeight = r.top;
			
			WindowManager windowManager = act.getWindowManager();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			int screenWidth = displayMetrics.widthPixels; 
			int screenHeight = displayMetrics.heightPixels - statusBarHeight;
			Logger.errorWithTag("GambleCenter_Common","x: " + 0 + " y: " + statusBarHeight + " width: " + screenWidth + " height: " + screenHeight);
			
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 
					0, statusBarHeight, screenWidth, screenHeight);  
			// Releases the cache once the crop is taken and returns the view to drawing without a
			// cache.
			view.destroyDrawingCache();  
			view.setDrawingCacheEnabled(false);

			// The image is written as a quality-100 JPEG into the app's external Pictures
			// directory, named by the current milliseconds; try-with-resources closes the stream
			// even if compress throws.
			File bmpFile = new File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					System.currentTimeMillis() + ".jpg");
			try (FileOutputStream os = new FileOutputStream(bmpFile)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
			}
			
			// The file is then copied into the system gallery through MediaStore under a second
			// timestamp name, and the user is told by a toast.
			MediaStore.Images.Media.insertImage(act.getContentResolver(), bmpFile.getAbsolutePath(),
					System.currentTimeMillis() + ".jpg", null);
			ToastUtils.showShortToast(act, "已将账号密码截图保存至手机相册中!");
		} catch (Exception e) {
			Logger.logError(e);
		} 
	}
	
}
