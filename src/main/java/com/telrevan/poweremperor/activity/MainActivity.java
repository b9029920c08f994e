/*
 * Runs the app's main screen: four tab fragments switched by hiding and showing, plus a Bluetooth
 * LE flow that checks support and location permission, asks to turn the radio on, scans into a
 * picker dialog, connects to the chosen device and discovers its services. The GATT connection and
 * the write characteristics found during discovery are stored on the App singleton. This class's
 * lifecycle and back-key hooks read them back from App to send a save command when the activity
 * pauses, resumes or exits. A broadcast carrying the app's user action restarts the Bluetooth
 * flow. Connection state is shared through App's connect flag, which is set from GATT callbacks
 * via runOnUiThread.
 */
package com.telrevan.poweremperor.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrevan.poweremperor.App;
import com.telrevan.poweremperor.Command;
import com.telrevan.poweremperor.Fragement.HomePage;
import com.telrevan.poweremperor.Fragement.SettingPage;
import com.telrevan.poweremperor.Fragement.ShopPage;
import com.telrevan.poweremperor.Fragement.VoiceModifyPage;
import com.telrevan.poweremperor.R;
import com.telrevan.poweremperor.SendBluetoothInfo;
import com.telrevan.poweremperor.utils.BleUtil;
import com.telrevan.poweremperor.view.BluetoothAlertDialog;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.pedaily.yc.ycdialoglib.dialog.loading.ViewLoading;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout tab1, tab2, tab3, tab4;
    /**
     * Tab fragments in tab order; setTab indexes this array with the positions onClick passes, so
     * 0 is HomePage, 1 SettingPage, 2 VoiceModifyPage and 3 ShopPage.
     */
    private Fragment[] fragments;
    /**
     * Index of the fragment currently shown, so setTab knows which one to hide; starts at 0
     * because onCreate shows HomePage first.
     */
    private int lastPosition = 0;
    ImageView imageView1, imageView2, imageView3, imageView4;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press always counts as the first of a pair.
     */
    private long firstTime = 0;
    private BluetoothAlertDialog bluetoothAlertDialog;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code for the system prompt, started in openBlueTooth, that asks the user to turn
     * Bluetooth on.
     */
    private static final int BL_REQUESTCODE = 1001;
    /**
     * Request code passed with the direct location permission request in getBlueToothAdapter.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1000;
    /**
     * Devices found by scanning, without repeats; the picker's click handler picks from this list
     * by row position, and it is cleared before each new dialog.
     */
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    /**
     * The app's own list adapter for the picker dialog, distinct from the platform adapter held in
     * mBluetoothAdapter.
     */
    private com.telrevan.poweremperor.BluetoothAdapter adapter;
    /**
     * Reused as scratch during service discovery; afterwards it holds the last characteristic
     * looked up, and bluetooth_sendMessage writes to it.
     */
    private BluetoothGattCharacteristic writeBluetoothCharacteristic;
    private BluetoothGattCharacteristic notifyBluetoothCharacteristic;
    private BluetoothDevice bluetoothDevice;
    /**
     * Connection returned by connectGatt, also copied into App so every writer shares the same
     * link.
     */
    private BluetoothGatt writeBluetoothGatt;
    /**
     * The second notification's descriptor, when its write was refused because the first one was
     * still pending; onDescriptorWrite writes it.
     */
    private BluetoothGattDescriptor pendingDescriptor;
    private MyReceiver receiver;

    /**
     * Hooks required by BaseActivity; all setup for this screen happens in onCreate instead.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
        setContentView(R.layout.activity_main);
        //第一次才执行，第二次还原得话，不执行，返回第一次添加的fm
        if (savedInstanceState == null) {
            // The four fragments are added with their class names as tags so a recreated activity
            // can find them again instead of adding copies.
            HomePage homePage = HomePage.getInstance(0);
            SettingPage settingPage = SettingPage.getInstance(0);
            VoiceModifyPage voiceModifyPage = VoiceModifyPage.getInstance(0);
            ShopPage shopPage = ShopPage.getInstance(0);
            fragments = new Fragment[]{homePage, settingPage, voiceModifyPage, shopPage};
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentPanel, homePage, HomePage.class.getName())
                    .add(R.id.contentPanel, settingPage, SettingPage.class.getName())
                    .add(R.id.contentPanel, voiceModifyPage, VoiceModifyPage.class.getName())
                    .add(R.id.contentPanel, shopPage, ShopPage.class.getName())
                    .hide(settingPage).hide(shopPage)
                    .hide(voiceModifyPage).show(homePage)
                    .commit();

        } else {
            // After recreation the fragment manager has already restored the fragments, so they
            // are looked up by the same tags and only their visibility is reset to HomePage.
            HomePage homePage = (HomePage) getSupportFragmentManager().findFragmentByTag(HomePage.class.getName());
            SettingPage settingPage = (SettingPage) getSupportFragmentManager().findFragmentByTag(SettingPage.class.getName());
            VoiceModifyPage voiceModifyPage = (VoiceModifyPage) getSupportFragmentManager().findFragmentByTag(VoiceModifyPage.class.getName());
            ShopPage shopPage = (ShopPage) getSupportFragmentManager().findFragmentByTag(ShopPage.class.getName());
            fragments = new Fragment[]{homePage, settingPage, voiceModifyPage, shopPage};
            getSupportFragmentManager().beginTransaction()
                    .hide(voiceModifyPage).hide(settingPage).hide(shopPage).show(homePage)
                    .commit();
        }
        // Tabs are wired first, then the Bluetooth flow starts on every creation.
        initView();
        getBlueToothAdapter(this);
        // Any broadcast with this action reruns the whole Bluetooth setup, from the support checks
        // to the picker dialog.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.telrevan.power.USER_ACTION");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        tab4 = findViewById(R.id.tab4);
        imageView1 = findViewById(R.id.iv_1);
        imageView2 = findViewById(R.id.iv_2);
        imageView3 = findViewById(R.id.iv_3);
        imageView4 = findViewById(R.id.iv_4);
        // All tab views route to onClick, which maps their ids to tab positions.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While connected, the one-byte payload {0} is wrapped by Command.getSaveByte and written
        // to the second write characteristic that onServicesDiscovered stored in App; nothing is
        // sent when disconnected. onResume does the same.
        if (App.getApplication().isConnect()) {
            byte[] writeBytes = new byte[]{0};
            SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                    App.getApplication().getWriteBluetoothGatt(), Command.getSaveByte(writeBytes));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (App.getApplication().isConnect()) {
            byte[] writeBytes = new byte[]{0};
            SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                    App.getApplication().getWriteBluetoothGatt(), Command.getSaveByte(writeBytes));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                setTab(0);
                break;
            case R.id.tab2:
                setTab(1);
                break;
            case R.id.tab3:
                setTab(2);
                break;
            case R.id.tab4:
                setTab(3);
                break;
        }
    }


    private void setTab(int position) {
        // Exactly one indicator image is visible, the one matching position; for example, position
        // 1 shows imageView2 and hides the other three.
        imageView1.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        imageView2.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        imageView3.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        imageView4.setVisibility(position == 3 ? View.VISIBLE : View.INVISIBLE);
        // Hiding instead of replacing keeps each fragment alive across tab switches. When position
        // equals lastPosition, the same fragment is hidden and shown in one transaction, so it
        // stays visible.
        getSupportFragmentManager()
                .beginTransaction()
                .hide(fragments[lastPosition])
                .show(fragments[position])
                .commit();
        // Updated after the commit so the next call hides the fragment shown now.
        lastPosition = position;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Two back releases within one second exit. Example: a press at 5000 ms with firstTime 0
        // gives 5000 > 1000, so the toast shows and firstTime becomes 5000; a press at 5600 gives
        // 600, so the save command is sent and the process ends. A gap of exactly 1000 ms also
        // exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                // Returning true consumes the event so the default back handling does not finish
                // the activity.
                return true;
            } else {
                // The same save command as in onPause, here sent without checking the connect
                // flag.
                byte[] writeBytes = new byte[]{0};
                SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                        App.getApplication().getWriteBluetoothGatt(), Command.getSaveByte(writeBytes));
                // System.exit ends the process at once, so the save write is issued here rather
                // than left to onPause.
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action this receiver was registered for reruns the setup, with the activity
            // as context.
            if (intent.getAction().equals("com.telrevan.power.USER_ACTION")) {
                getBlueToothAdapter(MainActivity.this);
            }
        }
    }

    /**
     * Checks run in order: a radio must exist, the LE feature must be present, and from Android
     * 6.0 coarse location must be granted, which LE scanning needs there. Each failed check shows
     * a toast and stops. openBlueTooth runs only when every check passes.
     */
    private void getBlueToothAdapter(Context context) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 检查设备是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "设备不支持蓝牙,已为您切换到网络模式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            //设备不支持低功耗蓝牙
            Toast.makeText(context, "设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否有位置访问权限
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // When permission is missing, PermissionUtils asks for coarse and fine location
                // and continues to openBlueTooth only on a grant; a denial leaves the flow stopped
                // until the broadcast or a new onCreate reruns it.
                PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> granted) {
                                openBlueTooth(MainActivity.this);
                            }

                            @Override
                            public void onDenied(List<String> deniedForever, List<String> denied) {

                            }
                        })
                        .request();
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
            } else {
                openBlueTooth(context);
            }
        } else {
            openBlueTooth(context);
        }
    }

    private void openBlueTooth(Context context) {
        // If the radio is off, the user is only asked to turn it on and this call ends; the scan
        // and dialog appear only when the adapter is already enabled.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, BL_REQUESTCODE);
        } else {
            // Scan results reach bluetoothDevices and this adapter through scanCallBack while the
            // dialog is open.
            scanBlueTooth();
            adapter = new com.telrevan.poweremperor.BluetoothAdapter(MainActivity.this);
            adapter.setClick(new com.telrevan.poweremperor.BluetoothAdapter.onClick() {
                @Override
                public void edit(final int position) {
                    LogUtils.e("===设备地址==" + bluetoothDevices.get(position));
                    connectBlueTooth(bluetoothDevices.get(position));
                    ViewLoading.show(MainActivity.this, "设备连接中");
                }
            });
            // 新建Dialog
            bluetoothDevices.clear();
            // Not cancelable, so the picker stays open until a successful connection dismisses it
            // in onConnectionStateChange.
            bluetoothAlertDialog = new BluetoothAlertDialog(this, adapter).builder();
            bluetoothAlertDialog.setCancelable(false).show();
        }
    }

    /**
     * Turns the whole Bluetooth radio off, not just this app's connection.
     */
    private void closeBlueTooth() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * startLeScan and stopLeScan exist from API 18, hence the guards. The posted stop uses the
     * same callback object, so it ends this scan whether or not a device was chosen.
     */
    private void scanBlueTooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter.startLeScan(scanCallBack);
        }
        //5秒后停止搜索
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mBluetoothAdapter.stopLeScan(scanCallBack);
                }
            }
        }, 5000);
    }

    //连接蓝牙

    private void connectBlueTooth(BluetoothDevice bluetoothDevice) {
        // Below API 18 no connection is attempted and nothing is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.bluetoothDevice = bluetoothDevice;
            // The scan is stopped because the device has already been chosen.
            mBluetoothAdapter.stopLeScan(scanCallBack);
            // A connection made before the setup was rerun is released first.
            if (writeBluetoothGatt != null) {
                writeBluetoothGatt.close();
            }
            // autoConnect false asks for a direct connection now; the outcome arrives through
            // mGattCallback.
            writeBluetoothGatt = bluetoothDevice.connectGatt(this, false, mGattCallback);
            // Stored in App so the lifecycle writes in this class and other screens use the same
            // connection.
            App.getApplication().setWriteBluetoothGatt(writeBluetoothGatt);
        }
    }

    //这是启动扫描的回调。
    public BluetoothAdapter.LeScanCallback scanCallBack = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BleUtil.parseAdertisedData(scanRecord);
            // Falls back to the address when the device reports no name; the result is used only
            // for the log line.
            String name = "";
            if (!TextUtils.isEmpty(device.getName())) {
                name = device.getName();
            } else {
                name = device.getAddress();
            }
            // contains relies on BluetoothDevice equality, which compares addresses, so a device
            // seen again is not added twice.
            if (!bluetoothDevices.contains(device) && name != null) {
                bluetoothDevices.add(device);
            }
            adapter.addData(device);
            Log.e("info", name + "");
        }
    };


    /**
     * 连接事件回调
     */

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            LogUtils.e("====连接蓝牙==onConnectionStateChange");
            ViewLoading.dismiss(MainActivity.this);
            // discoverServices starts discovery, whose result comes to onServicesDiscovered; the
            // stored name comes from the device field set in connectBlueTooth.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    gatt.discoverServices();
                    bluetoothAlertDialog.dismiss();

                    App.getApplication().setBluetoothName(bluetoothDevice.getName());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "设备已连接", Toast.LENGTH_SHORT).show();
                            App.getApplication().setConnect(true);
                        }
                    });
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "设备已断开", Toast.LENGTH_SHORT).show();
                        App.getApplication().setConnect(false);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtils.e("====连接蓝牙==onServicesDiscovered");
            // On a failed discovery nothing is looked up, so App's characteristic slots keep
            // whatever they held before.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Each lookup uses a fixed service and characteristic UUID, and a missing
                    // service or characteristic is stored as null. Slot 1 comes from one service,
                    // slot 2 from another, and slots 3 and 4 are searched across all services.
                    BluetoothGattService service = gatt.getService(UUID.fromString(Command.UUID_WRITE));
                    writeBluetoothCharacteristic = findNotifyCharacteristic(service, UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"));
                    App.getApplication().setWriteBluetoothCharacteristic(writeBluetoothCharacteristic);

                    //打开通知
                    BluetoothGattService service1 = gatt.getService(UUID.fromString(Command.UUID_NOTIFY));
                    BluetoothGattCharacteristic chars = findNotifyCharacteristic(service1, UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"));
                    if (chars != null) {
                        // setCharacteristicNotification only enables delivery on the phone side;
                        // the descriptor write below tells the device to start sending. Notify is
                        // chosen over indicate when both are supported.
                        if (gatt.setCharacteristicNotification(chars, true)) {
                            chars.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            for (BluetoothGattDescriptor descriptor : chars.getDescriptors()) {
                                if (descriptor != null) {
                                    if ((chars.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    } else if ((chars.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                    }
                                    // Stops at the first descriptor whose write is accepted; if a
                                    // write is refused, the next descriptor is tried.
                                    if (gatt.writeDescriptor(descriptor)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    BluetoothGattService service3 = gatt.getService(UUID.fromString(Command.UUID_VOICE));
                    writeBluetoothCharacteristic = findNotifyCharacteristic(service3, UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
                    App.getApplication().setWriteBluetoothCharacteristic2(writeBluetoothCharacteristic);

                    // Searches every discovered service, since no owning service is given for
                    // these two characteristics.
                    writeBluetoothCharacteristic = findNotifyCharacteristic2(gatt.getServices(), UUID.fromString("0000ff91-0000-1000-8000-00805f9b34fb"));
                    App.getApplication().setWriteBluetoothCharacteristic3(writeBluetoothCharacteristic);

                    writeBluetoothCharacteristic = findNotifyCharacteristic2(gatt.getServices(), UUID.fromString("0000ff94-0000-1000-8000-00805f9b34fb"));
                    App.getApplication().setWriteBluetoothCharacteristic4(writeBluetoothCharacteristic);

                    //指定蓝牙服务uuid获取操作服务
                    service1 = gatt.getService(UUID.fromString(Command.UUID_VOICE));
                    //通过服务获取操作的uuid
                    chars = findNotifyCharacteristic(service1, UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
                    // Same notification setup as above, here for a characteristic of the service
                    // that also holds slot 2.
                    if (chars != null) {
                        if (gatt.setCharacteristicNotification(chars, true)) {
                            chars.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            for (BluetoothGattDescriptor descriptor : chars.getDescriptors()) {
                                if (descriptor != null) {
                                    if ((chars.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    } else if ((chars.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                    }
                                    if (gatt.writeDescriptor(descriptor)) {
                                        break;
                                    }
                                    // Refused while the first write is pending; sent when it ends.
                                    pendingDescriptor = descriptor;
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            LogUtils.e("====连接蓝牙==onCharacteristicRead");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LogUtils.e("====连接蓝牙==onCharacteristicWrite");
            switch (status) {
                // A successful write is taken as proof that the link works and sets the connect
                // flag again; other statuses are only logged.
                case BluetoothGatt.GATT_SUCCESS: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.getApplication().setConnect(true);
                        }
                    });
                    Log.e("GATT", "SUCCESS");
                    break;
                }
                case BluetoothGatt.GATT_FAILURE: {
                    Log.e("GATT", "FAILURE");
                    break;
                }
                case BluetoothGatt.GATT_WRITE_NOT_PERMITTED: {
                    Log.e("GATT", "NOT_PERMITTED");
                    break;
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Incoming notifications are passed only to the superclass; no received data is
            // handled here.
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogUtils.e("====连接蓝牙==onDescriptorWrite");
            // Keeps the field pointing at the connection that reported the descriptor write.
            writeBluetoothGatt = gatt;
            // Only one GATT operation may be outstanding, so a refused write goes now.
            if (pendingDescriptor != null) {
                BluetoothGattDescriptor next = pendingDescriptor;
                pendingDescriptor = null;
                gatt.writeDescriptor(next);
            }
        }
    };

    /**
     * Returns the first characteristic in the given service with a matching UUID, or null when the
     * service is null, nothing matches, or the API level is below 18.
     */
    private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGattService service, UUID characteristicUUID) {
        BluetoothGattCharacteristic characteristic = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (service == null) {
                return null;
            }
            for (BluetoothGattCharacteristic temp : service.getCharacteristics()) {
                if (characteristicUUID.equals(temp.getUuid())) {
                    characteristic = temp;
                    break;
                }
            }
        }
        return characteristic;
    }

    /**
     * Walks every characteristic of every service in order and logs each UUID it checks. break
     * leaves only the inner loop, so the search continues into later services and a later match
     * replaces an earlier one. Returns null when nothing matches.
     */
    private BluetoothGattCharacteristic findNotifyCharacteristic2(List<BluetoothGattService> services, UUID characteristicUUID) {
        BluetoothGattCharacteristic characteristic = null;
        for (int i = 0; i < services.size(); i++) {
            for (int j = 0; j < services.get(i).getCharacteristics().size(); j++) {
                if (services.get(i).getCharacteristics().size() < 1) {
                    characteristic = services.get(i).getCharacteristics().get(0);
                    LogUtils.e("====特征列表==" + characteristic.getUuid());
                    break;
                } else {
                    BluetoothGattCharacteristic temp = services.get(i).getCharacteristics().get(j);
                    LogUtils.e("====特征列表22==" + temp.getUuid());
                    if (temp.getUuid().equals(characteristicUUID)) {
                        characteristic = temp;
                        break;
                    }
                }
            }
        }
        return characteristic;
    }

    /**
     * Builds a fixed 20-byte packet that is zero except at indexes 1, 17, 18 and 19, and writes it
     * through writeBluetoothGatt to writeBluetoothCharacteristic. Nothing is sent when that
     * characteristic is null or the API level is below 18.
     */
    private void bluetooth_sendMessage(byte[] msg, boolean on_off) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && writeBluetoothCharacteristic != null) {
            byte P[] = new byte[20];
            P[1] = 80;
            P[17] = 0x13;
            P[18] = 87;
            P[19] = 68;

            writeBluetoothCharacteristic.setValue(P);
            writeBluetoothGatt.writeCharacteristic(writeBluetoothCharacteristic) ;
        }
    }
}
