package com.telrevan.poweremperor;

import android.bluetooth.BluetoothGatt;

import com.telrevan.poweremperor.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {
    @Test
    public void connectsToTheBoxPickedInTheDialog() throws Exception {
        bluetoothReady();
        MainActivity main = launchMain();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BluetoothGatt gatt = connectBox("box");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("box", App.getApplication().getBluetoothName());
        assertTrue(App.getApplication().isConnect());
        assertEquals(uuid("ffe9"), App.getApplication().getWriteBluetoothCharacteristic().getUuid());
        assertEquals(uuid("fff2"), App.getApplication().getWriteBluetoothCharacteristic2().getUuid());
        assertEquals(uuid("ff91"), App.getApplication().getWriteBluetoothCharacteristic3().getUuid());
        assertEquals(uuid("ff94"), App.getApplication().getWriteBluetoothCharacteristic4().getUuid());
        assertArrayEquals(android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                gatt.getService(uuid("ffe0")).getCharacteristic(uuid("ffe4")).getDescriptor(uuid("2902")).getValue());
    }
}
