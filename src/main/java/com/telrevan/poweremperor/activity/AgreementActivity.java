/*
 * Shows a full-screen page that fetches agreement texts from a system-code endpoint and renders
 * the privacy-policy text in a WebView. onCreate configures the WebView and then calls
 * getAgreement("privacyPolicy"). The response callback fills the two text fields, and getHtmlData2
 * wraps the privacy text in an HTML shell before it is loaded. The back control only finishes the
 * activity.
 */
package com.telrevan.poweremperor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.telrevan.poweremperor.R;
import com.telrevan.poweremperor.Url;
import com.telrevan.poweremperor.bean.ResultBean;
import com.telrevan.poweremperor.bean.SysBean;
import com.telrevan.poweremperor.utils.ToastUtil;
import com.telrevan.poweremperor.view.CustomWebview;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class AgreementActivity extends BaseActivity {


    private CustomWebview mWebView;

    /**
     * Both are assigned only inside the success callback of getAgreement, so they stay null until
     * a response with data has arrived.
     */
    private String privacyPolicy, userProtocol;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_agreement);
        // rootView is assigned by BaseActivity's setContentView overloads, so these lookups must
        // come after setContentView.
        mWebView = rootView.findViewById(R.id.mWebView);
        // Colour int 0 is fully transparent, so the layout behind the WebView shows through until
        // the page paints its own background.
        mWebView.setBackgroundColor(0);
        rootView.findViewById(R.id.linBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.setScrollContainer(false);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // Keeps the default user agent and appends a suffix, so requests from this WebView carry
        // both.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/qssd");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAppCacheEnabled(false);
        // Runs after every WebView setting above, so the page loads with those settings in place.
        getAgreement("privacyPolicy");
    }


    /**
     * Sends type as the "type" query parameter. The response is parsed as a list of key/value
     * beans, but only the privacy-policy value is ever rendered, whatever type was requested.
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
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.e("====json===" + responseString);
                ResultBean<List<SysBean>> resultBean = GsonUtils.fromJson(responseString, new TypeToken<ResultBean<List<SysBean>>>() {
                }.getType());
                // A non-200 code, null data or an empty list ends the callback without loading
                // anything and without a message.
                if (resultBean.getCode() == 200 && resultBean.getData() != null) {
                    if (!resultBean.getData().isEmpty()) {
                        for (SysBean bean : resultBean.getData()) {
                            // Every key other than "privacyPolicy" goes into userProtocol, so with
                            // several such entries the last one in the list wins.
                            if (bean.getCodeKey().equals("privacyPolicy")) {
                                privacyPolicy = bean.getCodeValue();
                            } else {
                                userProtocol = bean.getCodeValue();
                            }
                        }

                        // The body is rendered with the light text colour #f1f1f1 over the
                        // transparent WebView background.
                        mWebView.loadDataWithBaseURL("", getHtmlData2(privacyPolicy, "#f1f1f1"), "text/html", "UTF-8", "");
                    }
                }

            }

            // A network failure or error status leaves the page empty and says so.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showToast("加载失败");
            }
        });
    }


    /**
     * Puts bodyHTML, unescaped, between a fixed head and a closing tag. The head pins the viewport
     * to device width with no user scaling, stretches images to full width, and styles the body in
     * the given colour. For example, ("<p>Hi</p>", "#f1f1f1") yields "<html> … color:#f1f1f1;
     * …\"><p>Hi</p></body></html>".
     */
    private String getHtmlData2(String bodyHTML, String color) {
        String head = "<html> <head> <meta  name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'> \n" +
                "             <style>img{max-width: 100%; width:100%; height:auto;}.image-wrap + p:empty{display: none;}\n" +
                "             </style> " +
                "            </head> <body style=\"margin: 0; padding: 15;font-size:13px;color:" + color + "; word-wrap:break-word; word-break:break-all;\">";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * This hook and the two below are left empty to satisfy BaseActivity's abstract methods.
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

}
