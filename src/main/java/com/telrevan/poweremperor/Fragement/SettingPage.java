/*
 * Settings screen whose buttons trigger device actions: a broadcast for the wifi/Bluetooth entry,
 * a confirm dialog that writes a one-byte command over Bluetooth GATT, a dialog that renames the
 * Bluetooth device, the agreement screen, and the phone dialer. Every Bluetooth write goes through
 * SendBluetoothInfo, using the characteristic and GATT objects held by the App singleton. While
 * the view is created, initData fills demo Test lists and starts an HTTP request through the
 * hosting MainActivity. That request's success callback stores the returned code value in
 * privacyPolicy. initView registers this fragment as the click listener, and onClick dispatches on
 * the view id.
 */
package com.telrevan.poweremperor.Fragement;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrevan.poweremperor.App;
import com.telrevan.poweremperor.R;
import com.telrevan.poweremperor.SendBluetoothInfo;
import com.telrevan.poweremperor.Url;
import com.telrevan.poweremperor.activity.AgreementActivity;
import com.telrevan.poweremperor.activity.MainActivity;
import com.telrevan.poweremperor.bean.ResultBean;
import com.telrevan.poweremperor.bean.SysBean;
import com.telrevan.poweremperor.bean.Test;
import com.telrevan.poweremperor.utils.ByteUtils;
import com.telrevan.poweremperor.utils.ToastUtil;
import com.telrevan.poweremperor.view.SetNameDialog;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SettingPage extends Fragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreateView; stays 0 when the fragment is built with the plain
     * constructor instead of getInstance.
     */
    int type = 0;

    /**
     * aTest and bTest each receive their own copy of the references in tests; the Test objects
     * themselves are shared among all three lists.
     */
    private List<Test> aTest=new ArrayList<>();
    private List<Test> bTest=new ArrayList<>();
    private List<Test> tests=new ArrayList<>();
    /**
     * Holds the restore dialog most recently built in onClick, so that its own button handlers can
     * dismiss it.
     */
    private AlertDialog alertDialog=null;
    /**
     * Set only by getAgreement's success callback, and only when the reply has code 200 and a
     * non-empty list; otherwise it keeps its empty start value.
     */
    private String privacyPolicy="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_setting, container, false);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // initData runs before initView; it starts the network request, which can use
        // requireActivity here because onCreateView runs while the fragment is attached.
        initData();
        initView(view);
        return view;
    }

    private void initData() {


        // Builds ten Test items with ids 0 through 9; for example, id 3 gets the message "weizhi
        // :3".
        for (int i = 0; i < 10; i++){
            Test test=new Test();
            test.setId(i);
            test.setMsg("weizhi :"+i);
            tests.add(test);
        }


        aTest.addAll(tests);
        bTest.addAll(tests);
        // The reply arrives asynchronously, after onCreateView has returned, and is written into
        // privacyPolicy.
        getAgreement("privacyPolicy");
    }

    private void initView(View view) {
        view.findViewById(R.id.wifi_bluetooth).setOnClickListener(this);
        view.findViewById(R.id.restore).setOnClickListener(this);
        view.findViewById(R.id.help).setOnClickListener(this);
        view.findViewById(R.id.device_info).setOnClickListener(this);
        view.findViewById(R.id.contact).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores type in the arguments Bundle, which the framework keeps across fragment recreation,
     * so onCreateView can read it back.
     */
    public static SettingPage getInstance(int type) {
        SettingPage fragment = new SettingPage();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user. The number becomes a tel: URI; for example, 123 gives tel:123.
     */
    public void callPhone(String phone_num) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        String num = "tel:" + phone_num;
        intent.setData(Uri.parse(num));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.wifi_bluetooth://wifi和蓝牙
                // Only sends a broadcast with this action string, so nothing happens unless some
                // receiver listens for that action.
                Intent i1=new Intent("com.telrevan.power.USER_ACTION");
                getActivity().sendBroadcast(i1);
                break;
            case R.id.restore://恢复出厂设置
                // A new dialog is built on every tap and replaces the one held in alertDialog.
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setMessage("确认要恢复出厂设置吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // alertDialog is assigned before show(), so by the time a button is
                        // pressed it refers to this dialog.
                        if (alertDialog!=null){
                            alertDialog.dismiss();
                        }
                    }
                });
                builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Writes the single byte 54 to the fourth write characteristic of App's
                        // GATT and logs whether the write was reported as successful; the dialog
                        // closes either way.
                        LogUtils.e("===重启是否成功=="+
                                SendBluetoothInfo.writeCharacteristic
                                        (App.getApplication().getWriteBluetoothCharacteristic4(),
                                                App.getApplication().getWriteBluetoothGatt(), new byte[]{54}));
                        if (alertDialog!=null){
                            alertDialog.dismiss();
                        }
                    }
                });
                alertDialog=builder.create();
                alertDialog.show();

                break;
            case R.id.help://打开协议页面
                startActivity(new Intent(requireActivity(), AgreementActivity.class));
                break;
            case R.id.device_info://修改蓝牙名称
                // Prefilled with the name that App currently holds.
                SetNameDialog dialog=new SetNameDialog(getContext()).builder();
                dialog.setName(App.getApplication().getBluetoothName());
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String msg = dialog.getMsg();
                        // Empty or null input shows a toast, and the return skips dismiss, so the
                        // dialog stays open for another try.
                        if (TextUtils.isEmpty(msg)){
                            ToastUtil.showToast("请输入蓝牙名称");
                            return;
                        }

                        // A trailing space is added before sending; for example, abc becomes "abc
                        // " with length 4, and this padded form is also what App stores.
                        msg=msg+" ";
                        // Builds a hex frame: the fixed bytes 01 and 00, then the length of the
                        // padded name, then 00, then the name as hex.
                        byte[] bytes = ByteUtils.hexStringToBytes("01" + "00" +
                                ByteUtils.number2Hex(msg.length()) + "00" + ByteUtils.str2HexStr(msg));
                        BluetoothGattCharacteristic writeBluetoothCharacteristic3 =
                                App.getApplication().getWriteBluetoothCharacteristic3();

                        LogUtils.e("===点击了保存===" + msg + "==" +
                                (writeBluetoothCharacteristic3 == null));
                        // Writes the padded name's bytes, in Android's default UTF-8 charset, to
                        // the third write characteristic.
                        boolean written = SendBluetoothInfo.writeCharacteristic
                                (writeBluetoothCharacteristic3,
                                        App.getApplication().getWriteBluetoothGatt(), msg.getBytes());
                        LogUtils.e("===是否写入成功==" + written);

                        // The stored name changes only when the device took the write.
                        if (written) {
                            App.getApplication().setBluetoothName(msg);
                        }
                        // Closes the dialog even after a failed write, in which case App keeps the
                        // old name.
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.contact://联系我们
                callPhone("10000000000");
                break;
        }

    }


    /**
     * Sends a GET to Url.API_SYS_CODE with the given type through MainActivity.Get. The cast
     * throws ClassCastException if the host activity is not a MainActivity.
     */
    public void getAgreement(String type){

        RequestParams params=new RequestParams();
        params.add("type",type);
        ((MainActivity)requireActivity()).Get(Url.API_SYS_CODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtils.e("====json==="+s);
                // The TypeToken keeps the full generic type, so Gson builds each list element as a
                // SysBean.
                Type listType = new TypeToken<ResultBean<List<SysBean>>>(){}.getType();
                ResultBean<List<SysBean>> gsonBean = GsonUtils.fromJson(s, listType);
                if (gsonBean.getCode()==200){
                    if (gsonBean.getData()!=null&&!gsonBean.getData().isEmpty()){
                        // Each item overwrites privacyPolicy, so only the last item's code value
                        // remains; for example, items X then Y leave Y's value.
                        for (SysBean b:gsonBean.getData()) {
                            privacyPolicy=b.getCodeValue();
                        }
                    }
                }
            }

            // Failures are ignored, and privacyPolicy keeps whatever value it had.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }
}
