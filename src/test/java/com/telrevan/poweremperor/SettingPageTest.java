/*
 * Robolectric tests of the settings tab. Each test checks an item by what it starts, shows or
 * writes to the shadowed box: the Bluetooth setup, factory restore, help, renaming the box and
 * contact. Further tests cover the privacy policy fetched from the account server, and the save
 * command sent on pause and resume. The helpers open tab 2 and tap views, idling the main looper
 * after each action so that posted work and dialogs are in place before the checks.
 */
package com.telrevan.poweremperor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telrevan.poweremperor.Fragement.SettingPage;
import com.telrevan.poweremperor.activity.AgreementActivity;
import com.telrevan.poweremperor.activity.LoginActivity;
import com.telrevan.poweremperor.activity.MainActivity;
import com.telrevan.poweremperor.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingPageTest extends AppTest {
    /**
     * Idles after the click so the fragment is shown before it is looked up by its class-name tag.
     */
    private static SettingPage openSettings(MainActivity main) {
        click(main, R.id.tab2);
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingPage) main.getSupportFragmentManager().findFragmentByTag(SettingPage.class.getName());
    }

    private static void tap(SettingPage page, int id) {
        page.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The expected save command is DATA_LENGTH_MAX bytes long: 48 first, then zeros.
     */
    private static byte[] saveCommand() {
        byte[] bytes = new byte[Command.DATA_LENGTH_MAX];
        bytes[0] = 48;
        return bytes;
    }

    @Test
    public void wifiBluetoothRunsTheBluetoothSetupAgain() throws Exception {
        bluetoothReady();
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = launchMain();
        // The first call takes the launch's request off the queue, so the request read after the
        // tap must come from the tap itself.
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        tap(openSettings(main), R.id.wifi_bluetooth);
        IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, again.intent.getAction());
    }

    @Test
    public void confirmedRestoreResetsTheBox() throws Exception {
        bluetoothReady();
        MainActivity main = launchMain();
        BluetoothGatt gatt = connectBox("box");
        tap(openSettings(main), R.id.restore);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要恢复出厂设置吗？", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must write the single byte 54 to ff94 and close the dialog.
        assertArrayEquals(new byte[]{54}, written(gatt, "ff94"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelledRestoreWritesNothing() throws Exception {
        bluetoothReady();
        MainActivity main = launchMain();
        BluetoothGatt gatt = connectBox("box");
        tap(openSettings(main), R.id.restore);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A characteristic built by connectBox has no value until the app writes one. A null value
        // therefore shows that nothing was written.
        assertNull(written(gatt, "ff94"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpOpensTheAgreement() throws Exception {
        MainActivity main = launchMain();
        tap(openSettings(main), R.id.help);
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceInfoRenamesTheBox() throws Exception {
        bluetoothReady();
        MainActivity main = launchMain();
        BluetoothGatt gatt = connectBox("box");
        tap(openSettings(main), R.id.device_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens filled with the current name.
        assertEquals("box", dialogText(R.id.et_name));

        ((TextView) dialog.findViewById(R.id.et_name)).setText("car");
        dialog.findViewById(R.id.btn_pos).performClick();
        // There is no idle after the click, so the write and the new name must happen within the
        // click. The expected bytes and name carry a space after the typed text.
        assertArrayEquals("car ".getBytes(StandardCharsets.UTF_8), written(gatt, "ff91"));
        assertEquals("car ", App.getApplication().getBluetoothName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyDeviceNameIsRefused() throws Exception {
        bluetoothReady();
        MainActivity main = launchMain();
        BluetoothGatt gatt = connectBox("box");
        tap(openSettings(main), R.id.device_info);
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((TextView) dialog.findViewById(R.id.et_name)).setText("");
        dialog.findViewById(R.id.btn_pos).performClick();
        // An empty name keeps the dialog open and leaves both the box and the stored name
        // unchanged.
        assertEquals("请输入蓝牙名称", latestToast());
        assertTrue(dialog.isShowing());
        assertNull(written(gatt, "ff91"));
        assertEquals("box", App.getApplication().getBluetoothName());
    }

    @Test
    public void contactOpensTheDialer() throws Exception {
        MainActivity main = launchMain();
        tap(openSettings(main), R.id.contact);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10000000000", intent.getDataString());
    }

    @Test
    public void keepsThePrivacyPolicyFromTheServer() throws Exception {
        // The expected text is taken from the server's code file: the first privacyPolicy= line,
        // with the key cut off and the rest trimmed.
        String expected = Files.readAllLines(Paths.get("stubs/server/sys-codes.txt"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.startsWith("privacyPolicy=")).findFirst().get().substring("privacyPolicy=".length()).trim();
        SettingPage page = openSettings(launchMain());
        // Reads the page's private field by reflection. waitFor idles for up to 10 s, because the
        // text arrives from the server.
        waitFor(() -> expected.equals(ReflectionHelpers.getField(page, "privacyPolicy")));
    }

    @Test
    public void pausingAndResumingSendTheSaveCommandOnlyWhileConnected() throws Exception {
        bluetoothReady();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "phone", newPhone());
        // Launches by hand rather than with launchMain, to keep the ActivityController whose pause
        // and resume the test drives.
        LoginActivity login = launch();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        BluetoothGatt gatt = connectBox("box");

        main.pause();
        assertArrayEquals(saveCommand(), written(gatt, "fff2"));
        // Empties fff2, so the next check sees only what resume writes.
        gatt.getService(uuid("fff0")).getCharacteristic(uuid("fff2")).setValue(new byte[0]);
        main.resume();
        assertArrayEquals(saveCommand(), written(gatt, "fff2"));

        shadowOf(gatt).notifyDisconnection("AA:BB:CC:DD:EE:01");
        shadowOf(Looper.getMainLooper()).idle();
        gatt.getService(uuid("fff0")).getCharacteristic(uuid("fff2")).setValue(new byte[0]);
        // After the connection drops, pause must leave fff2 empty.
        main.pause();
        assertArrayEquals(new byte[0], written(gatt, "fff2"));
    }
}
