/*
 * Login screen that either jumps straight to MainActivity when a phone number is already saved in
 * shared preferences, or binds the login form. Sending a code takes two chained requests.
 * getTimestamp fetches a server value and hashes it with the phone and a fixed suffix. It then
 * passes the digest to sendMsg, which on success starts waitTimer to lock the send button for a
 * minute. login sends account and password, and on code 200 saves status and phone so the next
 * launch skips this screen.
 */
package com.telrevan.poweremperor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrevan.poweremperor.R;
import com.telrevan.poweremperor.Url;
import com.telrevan.poweremperor.bean.ResultBean;
import com.telrevan.poweremperor.bean.SysBean;
import com.telrevan.poweremperor.utils.MD5Utils;
import com.telrevan.poweremperor.utils.SharedPreferencesUtils;
import com.telrevan.poweremperor.utils.StringUtils;
import com.telrevan.poweremperor.utils.ToastUtil;
import com.telrevan.poweremperor.view.IosAlertDialog;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pedaily.yc.ycdialoglib.dialog.loading.ViewLoading;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class LoginActivity extends BaseActivity {
    EditText etPhone;
    EditText etPwd;
    TextView tvSend, tvAgreement;
    CheckBox cbAgreement;
    /**
     * Filled by getAgreement's response; the spans show these as they stand, so a tap before that
     * response arrives opens the dialog with an empty text.
     */
    private String privacyPolicy = "", userProtocol = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Comes after requestWindowFeature, which Android accepts only before content is set.
        setContentView(R.layout.activity_login);
        // A stored phone is written only by a successful login, so the form is skipped; initView
        // runs only on the other branch, leaving the views unbound here.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getParam(this, "phone", "").toString())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            initView();
        }

    }

    private void initView() {
        tvSend = findViewById(R.id.tv_send);
        etPhone = findViewById(R.id.et_phone);
        etPwd = findViewById(R.id.et_code);
        tvAgreement = findViewById(R.id.tv_agreement);
        cbAgreement = findViewById(R.id.cbAgreement);

        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = etPhone.getText().toString().trim();
                // Empty and malformed numbers stop here, so getTimestamp is reached only with a
                // number that StringUtils.isPhone accepts.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                if (!StringUtils.isPhone(phone)) {
                    ToastUtil.showToast("请检查手机格式.");
                    return;
                }
                getTimestamp(phone);
            }
        });
        findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
            }
        });
        findViewById(R.id.tv_to_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The agreement box is checked before any field, so with it unchecked the user
                // sees only this message even when the phone is empty.
                if (!cbAgreement.isChecked()) {
                    ToastUtils.showShort("请先阅读并同意以下内容");
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号.");
                    return;
                }
                // Only the phone is checked before the request; pwd is sent even when empty.
                login(phone, pwd);
            }
        });
        tvAgreement.setText("登录即表示已同意");
        SpannableString s1 = new SpannableString("《用户协议》");
        // Each span opens a dialog with whatever text getAgreement has stored in its field at tap
        // time.
        s1.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View view) {
                           // Clears the tap highlight that LinkMovementMethod would otherwise draw
                           // behind the span.
                           tvAgreement.setHighlightColor(Color.TRANSPARENT);
                           new IosAlertDialog(LoginActivity.this).builder("userProtocol", userProtocol).show();
                       }
                   }, 0, s1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.append(s1);
        tvAgreement.append("和");
        SpannableString s2 = new SpannableString("《隐私政策》");
        s2.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View view) {
                           tvAgreement.setHighlightColor(Color.TRANSPARENT);
                           new IosAlertDialog(LoginActivity.this).builder("privacyPolicy", privacyPolicy).show();
                       }
                   }, 0, s2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.append(s2);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        if (SharedPreferencesUtils.getParam(this, "status", "-1").toString().equals("1")) {
            String phone = SharedPreferencesUtils.getParam(this, "phone", "").toString();
            etPhone.setText(phone);
        }

        // Asks for both agreements in one request, comma-separated; getAgreement sorts the
        // returned entries by codeKey.
        getAgreement("userProtocol,privacyPolicy");
    }

    /***
     * 密码登录
     *
     * @param phone
     * @param pwd
     */
    public void login(final String phone, String pwd) {
        RequestParams params = new RequestParams();
        params.add("account", phone);
        params.add("password", pwd);
        // Every callback dismisses the loading view that onStart showed, so it never stays up
        // after a response or failure.
        Get(Url.PASSWORD_LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ViewLoading.show(LoginActivity.this, "登录中");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ViewLoading.dismiss(LoginActivity.this);
                ToastUtil.showToast("登录失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ViewLoading.dismiss(LoginActivity.this);
                JSONObject json = JSON.parseObject(responseString);
                // Only code 200 saves status "1" and phone, which onCreate reads on the next
                // launch; any other code leaves the user here with the server's msg.
                if (json.getString("code").equals("200")) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, "status", "1");
                    SharedPreferencesUtils.setParam(LoginActivity.this, "phone", phone);
                    ToastUtil.showToast("登录成功.");
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    ToastUtil.showToast(json.getString("msg"));
                }
            }
        });
    }

    /****
     * 获取时间戳
     *
     * @param phone
     */
    public void getTimestamp(final String phone) {
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        // Only a successful timestamp response leads to sendMsg; a failure ends the chain with a
        // toast.
        Get(Url.API_GET_TIMESTAMP, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ViewLoading.show(LoginActivity.this, "请稍等.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ViewLoading.dismiss(getContext());
                ToastUtil.showToast("发送失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.e("=====" + responseString);
                ResultBean resultBean = GsonUtils.fromJson(responseString, ResultBean.class);
                // The digest input is the phone, then the server's data cast to String, then the
                // fixed suffix. For example, phone 13800000000 with data "42" hashes
                // "1380000000042poweremperor".
                String md5 = MD5Utils.md5(phone + (String) resultBean.getData() + "poweremperor");
                // sendMsg is issued before this loading view is dismissed, and its own onStart
                // shows the next one.
                sendMsg(phone, md5);
                ViewLoading.dismiss(getContext());
            }
        });
    }

    /***
     * 发送短信
     *
     * @param account
     * @param secret
     */
    public void sendMsg(String account, String secret) {
        RequestParams params = new RequestParams();
        params.add("account", account);
        params.add("secret", secret);
        Get(Url.API_SEND_SMG, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ViewLoading.show(LoginActivity.this, "请稍等.");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ViewLoading.dismiss(getContext());
                ToastUtil.showToast("发送失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.e("=====" + responseString);
                ViewLoading.dismiss(getContext());
                JSONObject json = JSON.parseObject(responseString);
                // Sets up the resend lockout only on code 200, so a rejected request leaves tvSend
                // clickable for another try.
                if (json.getString("code").equals("200")) {
                    ToastUtil.showToast("已发送");
                    // Starts the 60 s countdown and disables tvSend until onFinish makes it
                    // clickable again.
                    waitTimer.start();
                    tvSend.setClickable(false);
                } else {
                    ToastUtil.showToast(json.getString("msg"));
                }
            }
        });
    }

    /***
     * 获取协议
     *
     * @param type
     */
    public void getAgreement(String type) {
        RequestParams params = new RequestParams();
        params.add("type", type);
        Get(Url.API_SYS_CODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.e("====json===" + responseString);
                ResultBean<List<SysBean>> resultBean = GsonUtils.fromJson(responseString, new TypeToken<ResultBean<List<SysBean>>>() {
                }.getType());
                // Only code 200 with a non-empty list changes the texts; otherwise both keep their
                // previous values.
                if (resultBean.getCode() == 200 && resultBean.getData() != null && !resultBean.getData().isEmpty()) {
                    for (SysBean sysBean : resultBean.getData()) {
                        // Any key other than privacyPolicy is taken as the user protocol.
                        if (sysBean.getCodeKey().equals("privacyPolicy")) {
                            privacyPolicy = sysBean.getCodeValue();
                        } else {
                            userProtocol = sysBean.getCodeValue();
                        }
                    }
                }
            }
        });
    }

    /**
     * Empty overrides of BaseActivity hooks; this screen does its setup in initView instead.
     */
    @Override
    public void initToolbar() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they no longer write to tvSend once the activity is destroyed.
        waitTimer.cancel();
        super.onDestroy();
    }

    /**
     * Counts 60 s in 1 s steps, and onTick shows whole seconds left. For example, 59,400 ms
     * remaining becomes "59 S".
     */
    CountDownTimer waitTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long msec = millisUntilFinished / 1000;
            tvSend.setText("" + msec + " S");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables tvSend, ending the lockout started after a
            // successful sendMsg.
            tvSend.setText("发送验证");
            tvSend.setClickable(true);
        }
    };
}
