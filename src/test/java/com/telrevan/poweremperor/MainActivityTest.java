/*
 * Robolectric tests of the main screen: the four tabs, also after the activity is recreated, then
 * the Bluetooth setup that runs on launch, and the back key. Each test launches through
 * launchMain, where a saved phone makes login go straight to MainActivity. Bluetooth tests call
 * bluetoothReady before launching, because the checks for LE, permission and radio happen during
 * launch. A box is reached with connectBox, which feeds the scan, picks the first dialog row and
 * builds the box's services on the new connection.
 */
package com.telrevan.poweremperor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrevan.poweremperor.Fragement.HomePage;
import com.telrevan.poweremperor.Fragement.SettingPage;
import com.telrevan.poweremperor.Fragement.ShopPage;
import com.telrevan.poweremperor.Fragement.VoiceModifyPage;
import com.telrevan.poweremperor.activity.MainActivity;

import org.junit.Test;

import java.security.Permission;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /**
     * Each of the four pages is found by its class name as the fragment tag. Only the shown page
     * may be not hidden. Only the matching indicator may be VISIBLE, and the others must be
     * INVISIBLE, not GONE. For example, clicking tab2 must show SettingPage and iv_2.
     */
    private static void assertTab(MainActivity main, Class<? extends Fragment> shown, int indicator) {
        for (Class<?> page : new Class<?>[]{HomePage.class, SettingPage.class, VoiceModifyPage.class, ShopPage.class}) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(page.getName());
            // The page's simple name is the assertion message, so a failure names the page that is
            // wrong.
            assertEquals(page.getSimpleName(), page == shown, !fragment.isHidden());
        }
        int[] indicators = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};
        for (int id : indicators) {
            assertEquals(id == indicator ? View.VISIBLE : View.INVISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tabsSwitchPagesAlsoAfterRecreation() throws Exception {
        MainActivity main = launchMain();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(HomePage.class.getName()).isHidden());
        click(main, R.id.tab2);
        // Idles the main looper so that posted work, such as a committed fragment transaction, has
        // run before the checks.
        shadowOf(main.getMainLooper()).idle();
        assertTab(main, SettingPage.class, R.id.iv_2);
        click(main, R.id.tab3);
        shadowOf(main.getMainLooper()).idle();
        assertTab(main, VoiceModifyPage.class, R.id.iv_3);
        click(main, R.id.tab4);
        shadowOf(main.getMainLooper()).idle();
        assertTab(main, ShopPage.class, R.id.iv_4);
        View shop = main.getSupportFragmentManager().findFragmentByTag(ShopPage.class.getName()).getView();
        assertEquals("商城", ((TextView) ((ViewGroup) shop).getChildAt(0)).getText().toString());

        // Builds a separate MainActivity with its own controller, because recreate needs an
        // ActivityController. The receiver count for USER_ACTION is taken before and after
        // recreate. The counts must match, so a recreated activity leaves no extra receiver
        // behind, and its tabs must still switch pages.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent rerun = new Intent("com.telrevan.power.USER_ACTION");
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(rerun).size();
        MainActivity recreated = controller.recreate().get();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(rerun).size());
        click(recreated, R.id.tab3);
        shadowOf(recreated.getMainLooper()).idle();
        assertTab(recreated, VoiceModifyPage.class, R.id.iv_3);
    }

    @Test
    public void connectsToTheBoxPickedInTheDialog() throws Exception {
        bluetoothReady();
        launchMain();
        // The scan dialog is open as soon as the launch ends. connectBox picks its first row.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BluetoothGatt gatt = connectBox("box");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("box", App.getApplication().getBluetoothName());
        assertTrue(App.getApplication().isConnect());
        // The three-UUID services list the write characteristic before the notify one. So the
        // expected writers are ffe9, fff2, ff91 and ff94, and notifications must be turned on for
        // ffe4 and fff1.
        assertEquals(uuid("ffe9"), App.getApplication().getWriteBluetoothCharacteristic().getUuid());
        assertEquals(uuid("fff2"), App.getApplication().getWriteBluetoothCharacteristic2().getUuid());
        assertEquals(uuid("ff91"), App.getApplication().getWriteBluetoothCharacteristic3().getUuid());
        assertEquals(uuid("ff94"), App.getApplication().getWriteBluetoothCharacteristic4().getUuid());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                gatt.getService(uuid("ffe0")).getCharacteristic(uuid("ffe4")).getDescriptor(uuid("2902")).getValue());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                gatt.getService(uuid("fff0")).getCharacteristic(uuid("fff1")).getDescriptor(uuid("2902")).getValue());
    }

    @Test
    public void aReplacedOrDroppedConnectionIsClosed() throws Exception {
        bluetoothReady();
        launchMain();
        BluetoothGatt first = connectBox("box");
        // The broadcast runs the Bluetooth setup again, so a second scan and connection follow.
        // The earlier connection must then be closed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.telrevan.power.USER_ACTION"));
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
        BluetoothGatt second = connectBox("box");
        assertTrue(shadowOf(first).isClosed());
        assertFalse(shadowOf(second).isClosed());

        // Uses the address that box gives every device, so the drop reaches the live connection.
        shadowOf(second).notifyDisconnection("AA:BB:CC:DD:EE:01");
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
        assertTrue(shadowOf(second).isClosed());
        assertFalse(App.getApplication().isConnect());
    }

    @Test
    public void aDeviceSeenTwiceIsListedOnce() throws Exception {
        bluetoothReady();
        launchMain();
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        // Both results come from the same address with a different signal strength, -50 then -40.
        // The list must still hold one row.
        scan.onLeScan(box("box"), -50, new byte[]{4, 0x09, 'b', 'o', 'x'});
        scan.onLeScan(box("box"), -40, new byte[]{4, 0x09, 'b', 'o', 'x'});
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutLeOrRadioTheSetupStopsOrAsksToEnable() throws Exception {
        // No bluetoothReady here, so LE is missing. The setup stops with a toast and opens no scan
        // dialog.
        launchMain();
        assertEquals("设备不支持蓝牙4.0", latestToast());
        assertNull(ShadowDialog.getLatestDialog());

        bluetoothReady();
        // LE and permissions are present but the radio is off, so the setup asks to enable it. It
        // still shows no dialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = launchMain();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertNull(ShadowDialog.getLatestDialog());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.telrevan.power.USER_ACTION"));
        shadowOf(main.getMainLooper()).idle();
        // The broadcast must repeat the enable request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aSecondBackPressWithinASecondSavesAndExits() throws Exception {
        bluetoothReady();
        MainActivity main = launchMain();
        BluetoothGatt gatt = connectBox("box");
        // Puts a marker in fff2. The first press must show the toast and leave the marker, so that
        // press writes nothing.
        gatt.getService(uuid("fff0")).getCharacteristic(uuid("fff2")).setValue(new byte[]{1});
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", latestToast());
        assertArrayEquals(new byte[]{1}, written(gatt, "fff2"));

        SecurityManager before = System.getSecurityManager();
        // Every permission check passes, so the finally block can put back the earlier manager.
        // Only exit throws, which turns System.exit into an exception the test can catch instead
        // of ending the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
            fail("did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The save command must have been written to fff2 before the exit call.
        assertArrayEquals(Command.getSaveByte(new byte[]{0}), written(gatt, "fff2"));
    }
}
