/*
 * Gives every screen a shared base that records itself with ActivityUtil's manager on create and
 * destroy, and tracks mContext and isPause across the lifecycle. It captures the root view through
 * its setContentView overloads. All subclasses send HTTP through one static AsyncHttpClient using
 * the Post and Get helpers. It also provides navigation helpers, a horizontal progress dialog,
 * toasts, and hiding of the soft keyboard when the user taps outside the focused text field.
 */
package com.telrevan.poweremperor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telrevan.poweremperor.utils.ActivityUtil;
import com.telrevan.poweremperor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderElement;
import cz.msebera.android.httpclient.ParseException;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and onResume and cleared in finish and onDestroy. Post, Get, toasts and the
     * progress dialog all pass this value, so anything they do after finish receives null.
     */
    protected BaseActivity mContext;

    /**
     * Starts true and is false only between onResume and the next onPause, onStop, finish or
     * onDestroy.
     */
    protected boolean isPause = true;

    public View rootView;

    /**
     * Static, so one client and its default headers and timeout serve every activity instance.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * Overwritten by each Post or Get, so it only refers to the most recent request.
     */
    protected RequestHandle requestHandle;


    /**
     * Built in onCreate with the same name and value as the client's default header and an empty
     * elements array.
     */
    private Header header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityUtil.getAppManager().addActivity(this);
        // Runs on every activity creation against the shared client; the timeout is 30000 ms,
        // which is 30 s.
        httpClient.addHeader("api-version", "1");
        httpClient.setTimeout(30000);


        header = new Header() {
            @Override
            public HeaderElement[] getElements() throws ParseException {
                return new HeaderElement[0];
            }

            @Override
            public String getName() {
                return "api-version";
            }

            @Override
            public String getValue() {
                return "1";
            }
        };
    }

    /**
     * All three overloads funnel into the three-argument one, so rootView is set whichever
     * overload a subclass uses. The inflated layout has no parent and gets match-parent params.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.rootView = view;
        super.setContentView(view, params);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Any exception from starting an activity, such as no matching target, is printed and
     * swallowed, so callers get no signal that navigation failed.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mContext is cleared immediately, before destruction, so callbacks arriving after finish see
     * null.
     */
    @Override
    public void finish() {
        super.finish();
        mContext = null;
        isPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPause = true;
    }

    /**
     * isPause is set before super; mContext is cleared and the activity is handed to the app
     * manager afterwards.
     */
    @Override
    protected void onDestroy() {
        isPause = true;
        super.onDestroy();
        mContext = null;
        ActivityUtil.getAppManager().finishActivity(this);
    }

    public abstract void initViews();

    public abstract void initToolbar();

    public abstract void refresh();


    public void moveToNextPage(Class<?> cls, Bundle bundle) {
        moveToNextPage(cls, bundle, 0);
    }

    public void moveToNextPage(Class<?> cls, Bundle bundle, int flag) {
        moveToNextPage(cls, bundle, false, flag);
    }

    /**
     * With useCurrentIntent, this screen's incoming intent is retargeted, so its existing extras
     * are kept and the bundle is merged on top. A flag of 0 or less leaves flags untouched, while
     * a positive flag replaces all flags rather than adding to them. For example,
     * moveToNextPage(X.class) builds a fresh intent with no extras and no flags.
     */
    public void moveToNextPage(Class<?> cls, Bundle bundle, boolean useCurrentIntent, int flag) {
        Intent intent;
        if (!useCurrentIntent) {
            intent = new Intent();
        } else {
            intent = getIntent();
        }
        intent.setClass(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flag > 0) {
            intent.setFlags(flag);
        }
        startActivity(intent);
    }

    public void moveToNextPage(Class<?> cls) {
        moveToNextPage(cls, null);
    }

    public void moveToNextPage(Class<?> cls, int flag) {
        moveToNextPage(cls, null, flag);
    }

    /**
     * The return type is inferred at the call site, so a mismatched view type fails with
     * ClassCastException at the assignment.
     */
    public <T extends View> T $(int viewId) {
        return findViewById(viewId);
    }

    public <T extends View> T getView(int viewId) {
        return $(viewId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Up navigation is treated as a back press and reported as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * progressDialog
     */
    ProgressDialog progressDialog;
    /**
     * Used as the maximum only when max is 0 and progress is at most 100.
     */
    long maxProgress = 100;

    /**
     * 显示ProgressDialog，max 为 0 时按 progress 推算最大值
     */
    public void showProgressDialog(String title, String msg, long max, long progress) {
        // A new dialog is created only when none is showing; a dialog already on screen is updated
        // in place. Title and message are set only when non-empty, so a reused dialog keeps its
        // earlier text.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (title != null && title.length() > 0)
            progressDialog.setTitle(title);
        if (msg != null && msg.length() > 0)
            progressDialog.setMessage(msg);
        // For example, max=0 and progress=250 gives a maximum of 250, max=0 and progress=40 gives
        // 100, and max=500 gives 500 regardless of progress. Both values are narrowed from long to
        // int.
        progressDialog.setMax((int) (max != 0 ? max : (progress > 100 ? progress : maxProgress)));
        progressDialog.setProgress((int) progress);
        progressDialog.show();
    }

    public void showProgressDialog(String msg, long max, long progress) {
        showProgressDialog(null, msg, max, progress);
    }

    public void showProgressDialog(long max, long progress) {
        showProgressDialog(null, max, progress);
    }

    /**
     * Passes max 0, so the maximum is inferred from progress.
     */
    public void showProgressDialog(long progress) {
        showProgressDialog(0, progress);
    }

    /**
     * Does nothing when no dialog has been created or the current one is already hidden.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * toast
     */
    public void showShortToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }

    /**
     * Goes straight to Toast with the long duration instead of through ToastUtil.
     */
    public void showLongToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public void showLongToast(int resId) {
        showLongToast(getString(resId));
    }


    /**
     * Each request is tied to mContext and recorded in requestHandle. The two-argument overload
     * sends null params.
     */
    public RequestHandle Post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        requestHandle = httpClient.post(mContext, url, params, responseHandler);
        return requestHandle;
    }

    public RequestHandle Post(String url, ResponseHandlerInterface responseHandler) {
        return Post(url, null, responseHandler);
    }

    public RequestHandle Get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        requestHandle = httpClient.get(mContext, url, params, responseHandler);
        return requestHandle;
    }

    /**
     * Headers passed here apply to this request in addition to the client's default ones.
     */
    public RequestHandle Get(String url, Header[] headers, RequestParams params, ResponseHandlerInterface responseHandler) {
        requestHandle = httpClient.get(mContext, url, headers, params, responseHandler);
        return requestHandle;
    }

    public RequestHandle Get(String url, ResponseHandlerInterface responseHandler) {
        return Get(url, null, responseHandler);
    }

    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down with a focused, attached view is checked, and the event is always
        // passed on, so the tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                View view = getCurrentFocus();
                if (isShouldHideKeyboard(view, ev)) {
                    hideKeyboard(view.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the raw screen touch falls
     * outside its on-screen rectangle. The bounds are exclusive: with left=100 and width 200,
     * right is 300, so a touch at rawX 300 counts as outside and hides the keyboard. A focused
     * view that is not an EditText returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //键盘弹出的情况下，输入框以外区域点击事件
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
