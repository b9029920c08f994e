/*
 * Resets a password using an SMS code. Tapping tv_send validates the phone and requests a code,
 * and success starts a 60 s countdown that disables the button. Tapping tv_register checks all
 * four fields and posts account, password and verify to getSubmitUrl(), finishing on code "200".
 * Fields are read through the data binding, and waitTimer is shared by sendMsg, the button label
 * and onDestroy.
 */
package com.telrevan.poweremperor.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrevan.poweremperor.R;
import com.telrevan.poweremperor.Url;
import com.telrevan.poweremperor.databinding.ActivityForgetBinding;
import com.telrevan.poweremperor.utils.StringUtils;
import com.telrevan.poweremperor.utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pedaily.yc.ycdialoglib.dialog.loading.ViewLoading;

import cz.msebera.android.httpclient.Header;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private ActivityForgetBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set, or Android refuses the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_forget);
        // Routing the bound root through BaseActivity's override is what assigns rootView.
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void initViews() {

    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch the binding once the screen
        // is gone.
        waitTimer.cancel();
        super.onDestroy();
    }

    public void sendMsg(String phone) {
        RequestParams params = new RequestParams();
        params.add("account", phone);
        params.add("sort", "B");
        Get(Url.API_SEND_SMG, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading view is shown at start and dismissed in both the failure and success
                // callbacks.
                ViewLoading.show(ForgetActivity.this, "请稍等.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ViewLoading.dismiss(getContext());
                ToastUtil.showToast("发送失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ViewLoading.dismiss(getContext());
                // The server's msg is shown whatever the outcome. Only a "200" code, compared as a
                // string, starts the countdown and disables the send button.
                JSONObject jsonObject = JSON.parseObject(responseString);
                ToastUtil.showToast(jsonObject.getString("msg"));
                if (jsonObject.getString("code").equals("200")) {
                    waitTimer.start();
                    // Re-enabled only by the timer's onFinish, about 60 s later.
                    binding.tvSend.setClickable(false);
                }
            }
        });
    }

    /**
     * Where the form is posted; RegistrationActivity posts the same form to its own address.
     */
    protected String getSubmitUrl() {
        return Url.FORGET_PASSWORD;
    }

    /**
     * Posts the trimmed phone, password and code. The screen finishes only when the response code
     * is "200"; otherwise the server message is shown and the form stays.
     */
    public void forgetPwd(String phone, String pwd, String code) {
        RequestParams params = new RequestParams();
        params.add("account", phone);
        params.add("password", pwd);
        params.add("verify", code);
        Post(getSubmitUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ViewLoading.show(ForgetActivity.this, "请稍等");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ViewLoading.dismiss(getContext());
                ToastUtil.showToast("修改失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ViewLoading.dismiss(getContext());
                JSONObject jsonObject = JSON.parseObject(responseString);
                ToastUtil.showToast(jsonObject.getString("msg"));
                if (jsonObject.getString("code").equals("200")) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // The phone is trimmed, then checked for emptiness before format, so each failure
                // gets its own toast.
                String phone = binding.etPhone.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                if (!StringUtils.isPhone(phone)) {
                    ToastUtil.showToast("请检查手机格式.");
                    return;
                }
                sendMsg(phone);

                break;
            case R.id.tv_register:
                // Checks run in order and the first failure shows its toast and stops. Here the
                // phone is only checked for emptiness, not format, and both password entries must
                // match exactly after trimming.
                String phone1 = binding.etPhone.getText().toString().trim();
                String code = binding.etCode.getText().toString().trim();
                String pwd = binding.etPwd.getText().toString().trim();
                String pwd_pro = binding.etPwdPro.getText().toString().trim();
                if (StringUtils.isEmpty(phone1)) {
                    ToastUtil.showToast("请输入手机号.");
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtil.showToast("请输入验证码.");
                    return;
                }
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtil.showToast("请输入密码.");
                    return;
                }
                if (StringUtils.isEmpty(pwd_pro)) {
                    ToastUtil.showToast("请再次输入密码.");
                    return;
                }
                if (!pwd_pro.equals(pwd)) {
                    ToastUtil.showToast("两次输入密码不一致.");
                    return;
                }
                forgetPwd(phone1, pwd, code);
                break;
        }
    }

    /**
     * Created with the activity: 60000 ms in total, ticking every 1000 ms. onTick uses integer
     * division, so 59400 ms remaining shows "59S".
     */
    CountDownTimer waitTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisecond) {
            long smg = millisecond / 1000;
            binding.tvSend.setText((smg + "S"));
        }

        @Override
        public void onFinish() {
            // Restores the send label and lets the button be tapped again.
            binding.tvSend.setText("发送验证");
            binding.tvSend.setClickable(true);
        }
    };
}
