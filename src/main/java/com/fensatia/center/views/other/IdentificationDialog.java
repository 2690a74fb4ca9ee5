/*
 * An activity that collects a real name and an ID number, checks them locally, then posts a
 * real-name request to ApiConfig.baseUrl. A response code of 0 sets GambleLogic.realNameStatus to
 * 1 and sends the static info map, as JSON, to LoginDialog.loginListener. Any other code, a
 * network failure or the cancel button calls GambleLogic.notifyLogout(false). Each of these
 * outcomes finishes the activity. The caller is expected to fill the static info map before
 * starting it, since the success path serializes that map.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensatia.center.logic.ApiConfig;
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
import com.fensatia.center.views.login.LoginDialog;

import java.util.HashMap;
import java.util.Map;

public class IdentificationDialog extends Activity implements View.OnClickListener {
 
    /**
     * Shared through static state rather than the launching Intent. It is read only on the success
     * path, where it becomes the login result string.
     */
    public static Map<String, String> info;
    public static LoginResult loginResult;
    
    private Button btn_ensure, btn_cancel;
    private EditText et_realName, et_number;
    private Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        
        setContentView(ResourceHelper.getInstance().getLayoutIdByName("gamble_view_identification"));
        
        et_realName = findViewById(ResourceHelper.getInstance().getIdByName("gamble_identity_real_name"));
        et_number = findViewById(ResourceHelper.getInstance().getIdByName("gamble_identity_number"));
        btn_ensure = findViewById(ResourceHelper.getInstance().getIdByName("gamble_identity_ensure"));
        btn_cancel = findViewById(ResourceHelper.getInstance().getIdByName("gamble_identity_cancel"));
        
        btn_ensure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, so the two layout ids must differ.
        if(v.getId() == btn_ensure.getId()) {
            final String realName = et_realName.getText().toString();
            final String identificationNo = et_number.getText().toString();
            
            // TextUtils.isEmpty rejects only null or zero-length text, so a name made only of
            // spaces passes this check.
            if(TextUtils.isEmpty(realName)) {
                ToastUtils.showShortToast(mContext, "姓名不能为空");
                return;
            }
            
            if(TextUtils.isEmpty(identificationNo)) {
                ToastUtils.showShortToast(mContext, "身份证号不能为空");
                return;
            }
            
            // The empty checks come first so each problem gets its own message before the format
            // check in ValidatorUtils runs.
            if(!ValidatorUtils.isValidIdCard(identificationNo)) {
                ToastUtils.showShortToast(mContext, "身份证号不正确");
                return;
            }
            
            // The user id comes from GambleLogic.userId. ct and ac select the server action, and
            // pos is always "0".
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", GambleLogic.userId);
            params.put("real_name", realName);
            params.put("id_number", identificationNo);
            params.put("pos", "0");
            params.put("ct", "user");
            params.put("ac", "real_name");
            // The callbacks use GambleLogic.getCurrentActivity() as their context instead of this
            // activity.
            ConnectionUtil.postAsync(GambleLogic.getCurrentActivity(), ApiConfig.baseUrl, params, ResponseBeanCenter.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T t) {
                    // Only code 0 counts as success. Any other code is reported with the server's
                    // message.
                    if(t.getCode() == 0) {
                        GambleLogic.realNameStatus = 1;
                        ToastUtils.showShortToast(GambleLogic.getCurrentActivity(), "身份证验证成功!");
                        LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(info));
                    } else {
                        ToastUtils.showShortToast(GambleLogic.getCurrentActivity(), "身份证验证失败:" + t.getMsg());
                        GambleLogic.notifyLogout(false);
                    }
                    // Runs after either branch, so the activity closes whether or not the check
                    // succeeded.
                    IdentificationDialog.this.finish();
                }

                @Override
                public void onFail(String msg) {
                    Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                    ToastUtils.showShortToast(GambleLogic.getCurrentActivity(), "发起网络请求失败: " + msg);
                    GambleLogic.notifyLogout(false);
                    IdentificationDialog.this.finish();
                }
            });
        } else if (v.getId() == btn_cancel.getId()){
            // Cancelling the check is handled like a failed check: the user is logged out.
            GambleLogic.notifyLogout(false);
            IdentificationDialog.this.finish();
        }
    }
}
