package com.telrevan.poweremperor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrevan.poweremperor.activity.LoginActivity;
import com.telrevan.poweremperor.activity.LunchActivity;
import com.telrevan.poweremperor.activity.MainActivity;
import com.telrevan.poweremperor.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as it starts (LunchActivity, under Robolectric) against the account server
 * stand-in that stubs/run-with-server.sh runs, and stands in the valve box with Robolectric's
 * Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int phones = (int) (System.currentTimeMillis() % 100000);

    @Before
    public void newAppState() {
        App.myApplication = null;
    }

    /** A phone number that no test has used yet. */
    protected static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Idles the main looper until the condition holds, for 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches LunchActivity and opens the screen that the splash leads to. */
    protected static LoginActivity launch() throws Exception {
        return next(Robolectric.buildActivity(LunchActivity.class).setup().get());
    }

    /** Launches the app with a saved phone, so that login leads straight to MainActivity. */
    protected static MainActivity launchMain() throws Exception {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "phone", newPhone());
        return next(launch());
    }

    /** Builds the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String latestToast() {
        String text = ShadowToast.getTextOfLatestToast();
        Toast toast = ShadowToast.getLatestToast();
        if (text == null && toast != null) {
            text = ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
        }
        return text;
    }

    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the item at the position of a RecyclerView, laying it out first. */
    protected static void clickItem(RecyclerView recyclerView, int position, int id) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 2000, 800);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Lays the view out at the given size and drags over it from the first point to the others. */
    protected static void drag(View view, int width, int height, float... xy) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
    }

    /** The code that the server's log shows last sent to the phone. */
    protected static String smsCode(String phone) throws Exception {
        waitFor(() -> new String(Files.readAllBytes(Paths.get("target/account-server.log")), StandardCharsets.UTF_8)
                .contains("account=" + phone + " "));
        Matcher m = Pattern.compile("account=" + phone + " code=(\\d{6})")
                .matcher(new String(Files.readAllBytes(Paths.get("target/account-server.log")), StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Calls the account server directly, for a test's own setup and checks. */
    protected static String server(String method, String path, String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Url.BASE_URL + path + "?" + query).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    // The valve box, stood in by Robolectric's Bluetooth shadows.

    protected static final UUID[][] BOX = {
            {uuid("ffe5"), uuid("ffe9")},
            {uuid("ffe0"), uuid("ffe4")},
            {uuid("fff0"), uuid("fff2"), uuid("fff1")},
            {uuid("ff90"), uuid("ff91"), uuid("ff94")}};

    protected static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** Gives the phone Bluetooth LE, location permission and an enabled radio. */
    protected static void bluetoothReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The box as a device that the scan finds. */
    protected static BluetoothDevice box(String name) {
        BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(device).setName(name);
        return device;
    }

    /** Lets the scan find the box, picks it in the dialog and connects to it. */
    protected static BluetoothGatt connectBox(String name) throws Exception {
        BluetoothDevice device = box(name);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
                .onLeScan(device, -50, new byte[]{4, 0x09, 'b', 'o', 'x'});
        clickItem((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 0, R.id.tv_name);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        for (UUID[] service : BOX) {
            BluetoothGattService gattService = new BluetoothGattService(service[0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int i = 1; i < service.length; i++) {
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(service[i],
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
                c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
                gattService.addCharacteristic(c);
                shadowOf(gatt).allowCharacteristicNotification(c);
            }
            shadowOf(gatt).addDiscoverableService(gattService);
        }
        shadowOf(gatt).notifyConnection(device.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    /** The bytes that the app wrote last to the characteristic. */
    protected static byte[] written(BluetoothGatt gatt, String characteristic) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid(characteristic));
            if (c != null) {
                return c.getValue();
            }
        }
        return null;
    }
}
