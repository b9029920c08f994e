/*
 * Initializes the utilcode library and its logging, then holds Bluetooth connection state that
 * other code shares: a BluetoothGatt, four write characteristics, a connected flag, a device name
 * and a Context. Each value is stored and read through plain getters and setters with no checks or
 * locking, so readers get null, false or an empty name until some caller stores a value.
 */
package com.telrevan.poweremperor;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

public class App extends Application {
    /**
     * Only getApplication() assigns this field, so it stays null until the first call to that
     * method.
     */
    public static App myApplication;
    private BluetoothGatt writeBluetoothGatt;
    private BluetoothGattCharacteristic writeBluetoothCharacteristic;
    private BluetoothGattCharacteristic writeBluetoothCharacteristic2;
    private BluetoothGattCharacteristic writeBluetoothCharacteristic3;
    private BluetoothGattCharacteristic writeBluetoothCharacteristic4;
    /**
     * Stays false until setConnect(true) is called; it is not derived from whether a Gatt is
     * stored.
     */
    private boolean isConnect = false;
    private Context mContext;
    /**
     * Starts as an empty string rather than null, so callers can read it before any device name
     * has been set.
     */
    private String BluetoothName = "";

    public String getBluetoothName() {
        return BluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        BluetoothName = bluetoothName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Hands this application to the utilcode library, which its helpers need before they are
        // used.
        Utils.init(this);
        // Log output follows BuildConfig.DEBUG, which is false in this release build, so LogUtils
        // stays silent.
        LogUtils.getConfig().setLogSwitch(BuildConfig.DEBUG);
    }

    /**
     * Returns myApplication, constructing a new App on the first call while it is null; every
     * later call gets that same object back.
     */
    public static App getApplication() {
        if (myApplication == null) {
            myApplication = new App();
        }
        return myApplication;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    public BluetoothGattCharacteristic getWriteBluetoothCharacteristic() {
        return writeBluetoothCharacteristic;
    }

    public void setWriteBluetoothCharacteristic(BluetoothGattCharacteristic writeBluetoothCharacteristic) {
        this.writeBluetoothCharacteristic = writeBluetoothCharacteristic;
    }

    public BluetoothGattCharacteristic getWriteBluetoothCharacteristic2() {
        return writeBluetoothCharacteristic2;
    }

    public void setWriteBluetoothCharacteristic2(BluetoothGattCharacteristic writeBluetoothCharacteristic2) {
        this.writeBluetoothCharacteristic2 = writeBluetoothCharacteristic2;
    }

    public void setWriteBluetoothCharacteristic3(BluetoothGattCharacteristic writeBluetoothCharacteristic3) {
        this.writeBluetoothCharacteristic3 = writeBluetoothCharacteristic3;
    }

    public BluetoothGattCharacteristic getWriteBluetoothCharacteristic3() {
        return writeBluetoothCharacteristic3;
    }

    public void setWriteBluetoothCharacteristic4(BluetoothGattCharacteristic writeBluetoothCharacteristic4) {
        this.writeBluetoothCharacteristic4 = writeBluetoothCharacteristic4;
    }

    public BluetoothGattCharacteristic getWriteBluetoothCharacteristic4() {
        return writeBluetoothCharacteristic4;
    }


    public BluetoothGatt getWriteBluetoothGatt() {
        return writeBluetoothGatt;
    }

    public void setWriteBluetoothGatt(BluetoothGatt writeBluetoothGatt) {
        this.writeBluetoothGatt = writeBluetoothGatt;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }


}
