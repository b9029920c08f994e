/*
 * Checks the home page's controls by the bytes they write to the box over Bluetooth, and checks
 * the byte and hex helpers those frames rely on. home() readies Bluetooth, opens MainActivity,
 * connects the shadowed box and keeps its GATT, so written() can read the last frame on
 * characteristic ffe9 after each gesture. Gestures are replayed with drag at fixed sizes, and bar
 * positions come from x, which assumes the bar's inner padding of 10 dp. Some tests read private
 * view fields such as shine and current by reflection.
 */
package com.telrevan.poweremperor;

import android.bluetooth.BluetoothGatt;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telrevan.poweremperor.Fragement.HomePage;
import com.telrevan.poweremperor.activity.MainActivity;
import com.telrevan.poweremperor.utils.ByteUtils;
import com.telrevan.poweremperor.utils.NumConvertUtil;
import com.telrevan.poweremperor.view.RangeBarView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTest {
    private static final int WIDTH = 720;
    /**
     * Set by home(); any test that checks frames must call home() first.
     */
    private BluetoothGatt gatt;
    /**
     * The range and progress bars are assumed to keep 10 dp at each end, converted to pixels with
     * the screen density.
     */
    private float padding;

    private View home() throws Exception {
        bluetoothReady();
        MainActivity main = launchMain();
        gatt = connectBox("box");
        padding = 10 * main.getResources().getDisplayMetrics().density;
        return main.getSupportFragmentManager().findFragmentByTag(HomePage.class.getName()).getView();
    }

    /** The x on a bar of WIDTH where the value of 0..max lies. */
    private float x(int value, int max) {
        // At density 1 the padding is 10, so x(70, 7000) = 10 + 700 * 70 / 7000 = 17.
        return padding + (WIDTH - 2 * padding) * value / max;
    }

    private static int icon(View home, int id) {
        // Returns the resource id the icon's drawable was made from, so selected and normal images
        // can be told apart.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void modeCardsWriteTheirCommandAndSelectTheirIcon() throws Exception {
        View home = home();
        int[] cards = {R.id.cd_greement, R.id.cd_data, R.id.cd_vacuum, R.id.cd_motor, R.id.cd_user};
        int[] icons = {R.id.iv_agreement, R.id.iv_data, R.id.iv_vacuum, R.id.iv_motor, R.id.iv_user};
        int[] normal = {R.mipmap.icon_xieyi, R.mipmap.icon_shuju, R.mipmap.icon_zhenkong, R.mipmap.icon_mada, R.mipmap.icon_yonghu};
        int[] selected = {R.mipmap.yonghuxieyi_s, R.mipmap.shuju_s, R.mipmap.zhenkong_s, R.mipmap.mada_s, R.mipmap.yonghu_s};
        // Each card writes its command byte followed by five zero bytes, except the agreement
        // card, whose frame also carries the range and dials.
        byte[] commands = {0x0c, 0x0f, 0x0e, 0x10, 0x11};
        // The agreement card goes last and only its first byte is checked, since the rest of its
        // frame depends on bar and dial state.
        for (int card : new int[]{1, 2, 3, 4, 0}) {
            home.findViewById(cards[card]).performClick();
            if (card == 0) {
                assertEquals(0x0c, written(gatt, "ffe9")[0]);
            } else {
                assertArrayEquals(new byte[]{commands[card], 0, 0, 0, 0, 0}, written(gatt, "ffe9"));
            }
            for (int i = 0; i < icons.length; i++) {
                // After every click, exactly the clicked card's icon shows its selected image and
                // the other four show their normal one.
                assertEquals(i == card ? selected[i] : normal[i], icon(home, icons[i]));
            }
        }
    }

    /** Range 70..300 and dials at left, top and right (15, 45, 75) give the agreement frame. */
    @Test
    public void agreementCardSendsTheRangeAndDialsFrame() throws Exception {
        View home = home();
        RangeBarView bar = home.findViewById(R.id.view_range_bar);
        // Each drag starts on a thumb: the first grabs the left thumb at 0 and drops it at 70, and
        // the second grabs the right thumb at 7000 and drops it at 300.
        drag(bar, WIDTH, 100, x(0, 7000), 50, x(70, 7000), 50);
        drag(bar, WIDTH, 100, x(7000, 7000), 50, x(300, 7000), 50);
        assertEquals("70", bar.getValueA());
        assertEquals("300", bar.getValueB());
        // Each dial is pressed at its centre, moved to a point left of, above or right of it, and
        // released there.
        drag(home.findViewById(R.id.temp_control), 200, 200, 100, 100, 20, 100, 20, 100);
        drag(home.findViewById(R.id.temp_control_two), 200, 200, 100, 100, 100, 20, 100, 20);
        drag(home.findViewById(R.id.temp_control_three), 200, 200, 100, 100, 180, 100, 180, 100);

        home.findViewById(R.id.cd_greement).performClick();
        // The range ends appear as 0x02bc (700) and 0x0bb8 (3000), ten times the bar values; the
        // dial values 15, 45 and 75 appear as 0x0f, 0x2d and 0x4b.
        assertArrayEquals(new byte[]{0x0c, 0x00, 0x12, 0x00,
                0x02, (byte) 0xbc, 0x00, 0x00,
                0x0f, 0x00, 0x0b, (byte) 0xb8,
                0x02, (byte) 0xbc, 0x2d, 0x00, 0x27, 0x10,
                0x0b, (byte) 0xb8, 0x4b, 0x00,
                0x00, 0x00}, written(gatt, "ffe9"));
    }

    @Test
    public void pressingADialShinesItsSegmentUntilReleased() throws Exception {
        View home = home();
        View bar = home.findViewById(R.id.view_range_bar);
        int[] dials = {R.id.temp_control, R.id.temp_control_two, R.id.temp_control_three};
        for (int segment = 0; segment < dials.length; segment++) {
            View dial = home.findViewById(dials[segment]);
            // With a single point, drag sends only ACTION_DOWN, so the dial stays pressed while
            // shine is read.
            drag(dial, 200, 200, 100, 100);
            assertEquals(segment, (int) ReflectionHelpers.getField(bar, "shine"));
            // Releasing must turn the shine off again, which -1 marks.
            dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
            assertEquals(-1, (int) ReflectionHelpers.getField(bar, "shine"));
        }
    }

    @Test
    public void rangeThumbsCannotCrossAndStayWithinZeroToSevenThousand() throws Exception {
        RangeBarView bar = home().findViewById(R.id.view_range_bar);
        drag(bar, WIDTH, 100, x(0, 7000), 50, x(5000, 7000), 50);
        // The right thumb is dropped at 2000 but stops on the left thumb at 5000.
        drag(bar, WIDTH, 100, x(7000, 7000), 50, x(2000, 7000), 50);
        assertEquals("5000", bar.getValueA());
        assertEquals("5000", bar.getValueB());
        // With both thumbs at 5000, starting one pixel to the right grabs the right thumb;
        // dragging past either edge clamps the values to 7000 and 0.
        drag(bar, WIDTH, 100, x(5000, 7000) + 1, 50, WIDTH + 50, 50);
        drag(bar, WIDTH, 100, x(5000, 7000), 50, -50, 50);
        assertEquals("0", bar.getValueA());
        assertEquals("7000", bar.getValueB());
    }

    /** Below the dial, the gap between 45° and 135° snaps to the nearer end: max on the right, min on the left. */
    @Test
    public void dialGapSnapsToTheNearerEnd() throws Exception {
        View dial = home().findViewById(R.id.temp_control);
        // Points 70 pixels below the centre and 40 to either side lie in the gap; this dial's
        // maximum is 90.
        drag(dial, 200, 200, 100, 100, 140, 170, 140, 170);
        assertEquals(90, (int) ReflectionHelpers.getField(dial, "current"));
        drag(dial, 200, 200, 100, 100, 60, 170, 60, 170);
        assertEquals(0, (int) ReflectionHelpers.getField(dial, "current"));
    }

    @Test
    public void totalBarWritesItsProgress() throws Exception {
        // Dragging the total bar from 0 to 42 of 100 writes 42 as the fifth byte of the 0x0d
        // frame.
        drag(home().findViewById(R.id.proview), WIDTH, 100, x(0, 100), 20, x(42, 100), 20);
        assertArrayEquals(new byte[]{0x0d, 0, 1, 0, 42, 0, 0}, written(gatt, "ffe9"));
    }

    @Test
    public void connectWritesTheValveControlFrame() throws Exception {
        home().findViewById(R.id.tv_connect).performClick();
        // The connect button writes this five-byte frame, which shares its first four bytes with
        // the agreement frame.
        assertArrayEquals(new byte[]{12, 0, 0x12, 0, 0}, written(gatt, "ffe9"));
    }

    @Test
    public void soundCommandAfterConnectKeepsItsFullLength() throws Exception {
        home().findViewById(R.id.tv_connect).performClick();
        // The voice frame is 35 bytes: 4 first, 2 at index 2, the two payload bytes at 4 and 5,
        // and zeros elsewhere; it is checked right after connect wrote its short frame.
        byte[] expected = new byte[35];
        expected[0] = 4;
        expected[2] = 2;
        expected[4] = 5;
        expected[5] = 5;
        assertArrayEquals(expected, Command.getVoiceInsideByte(new byte[]{5, 5}));
    }

    @Test
    public void hexRulesKeepWidthPaddingAndCase() {
        // number2Hex pads to an even digit count, turning 15 into "0f" and 70000 into "011170".
        // number2Hex2 always gives four digits and keeps the low ones for 70000.
        assertEquals("0f", ByteUtils.number2Hex(15));
        assertEquals("2710", ByteUtils.number2Hex(10000));
        assertEquals("011170", ByteUtils.number2Hex(70000));
        assertEquals("000f", ByteUtils.number2Hex2(15));
        assertEquals("1170", ByteUtils.number2Hex2(70000));
        // Hex parsing accepts either case, and str2HexStr encodes by UTF-8, so "é" gives the two
        // bytes c3 a9.
        assertArrayEquals(new byte[]{0x0c, 0x00, (byte) 0xbc, (byte) 0xbc}, ByteUtils.hexStringToBytes("0c00BCbc"));
        assertEquals("0a63c3a9", ByteUtils.str2HexStr("\nc\u00e9"));
        // An odd-length hex string is read as if it had a leading zero, so "a" gives the single
        // byte 0x0a.
        assertArrayEquals(new byte[]{0x0a}, NumConvertUtil.hexStringToByte("a"));
    }
}
