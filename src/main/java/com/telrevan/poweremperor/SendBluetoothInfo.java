/*
 * Pairs a GATT characteristic with its connection so that callers can write bytes with one
 * argument. getSignal builds the pair, and the instance method passes it to the static write,
 * which callers can also use directly. The write stores the bytes as the characteristic's value
 * and then asks the connection to send it.
 */
package com.telrevan.poweremperor;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Writes bytes to a characteristic of the connected device.
 */
public class SendBluetoothInfo {
    private final BluetoothGattCharacteristic characteristic;
    private final BluetoothGatt gatt;

    private SendBluetoothInfo(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        this.characteristic = characteristic;
        this.gatt = gatt;
    }

    public static SendBluetoothInfo getSignal(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        return new SendBluetoothInfo(characteristic, gatt);
    }

    public boolean writeCharacteristic(byte[] bytes) {
        return writeCharacteristic(characteristic, gatt, bytes);
    }

    /**
     * Returns whether the write was accepted; false when no device is connected yet.
     */
    public static boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt, byte[] bytes) {
        if (characteristic == null || gatt == null) {
            return false;
        }
        characteristic.setValue(bytes);
        // A true result only means the write was started; its outcome arrives later through the
        // GATT callback.
        return gatt.writeCharacteristic(characteristic);
    }
}
