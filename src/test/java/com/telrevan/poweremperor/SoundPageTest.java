package com.telrevan.poweremperor;

import android.bluetooth.BluetoothGatt;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telrevan.poweremperor.Fragement.VoiceModifyPage;
import com.telrevan.poweremperor.Fragement.VoicePage;
import com.telrevan.poweremperor.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SoundPageTest extends AppTest {
    private BluetoothGatt gatt;
    private View page;

    private void openSoundPage() throws Exception {
        bluetoothReady();
        MainActivity main = launchMain();
        gatt = connectBox("box");
        click(main, R.id.tab3);
        page = main.getSupportFragmentManager().findFragmentByTag(VoiceModifyPage.class.getName()).getView();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
    }

    private void preset(int row, int position) {
        clickItem((RecyclerView) page.findViewById(row), position, R.id.tv_name);
    }

    private String current() {
        return ((TextView) page.findViewById(R.id.tv_current)).getText().toString();
    }

    private int dial() {
        return ReflectionHelpers.getField(page.findViewById(R.id.temp_control), "current");
    }

    private void assertOpen(boolean open) {
        assertEquals(open ? View.VISIBLE : View.GONE, page.findViewById(R.id.l_open).getVisibility());
        assertEquals(open ? View.GONE : View.VISIBLE, page.findViewById(R.id.l_close).getVisibility());
    }

    private void assertWritten(int command, int length, int... payload) {
        byte[] frame = new byte[35];
        frame[0] = (byte) command;
        frame[2] = (byte) length;
        for (int i = 0; i < payload.length; i++) {
            frame[4 + i] = (byte) payload[i];
        }
        assertArrayEquals(frame, written(gatt, "fff2"));
    }

    /** Points on a 400 x 400 dial at the given canvas angles in degrees. */
    private static float[] angles(double... degrees) {
        float[] xy = new float[degrees.length * 2];
        for (int i = 0; i < degrees.length; i++) {
            xy[2 * i] = (float) (200 + 150 * Math.cos(Math.toRadians(degrees[i])));
            xy[2 * i + 1] = (float) (200 + 150 * Math.sin(Math.toRadians(degrees[i])));
        }
        return xy;
    }

    /** Points on a 400 x 400 dial of range 0..max at the given values. */
    private static float[] values(int max, int... values) {
        double[] degrees = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            degrees[i] = 135 + values[i] * 270.0 / max;
        }
        return angles(degrees);
    }

    private static void press(View view, int action, float[] xy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[0], xy[1], 0));
    }

    @Test
    public void channelButtonsSelectTheChannel() throws Exception {
        openSoundPage();
        tap(R.id.back_pressure_sound);
        assertEquals("当前控制 回压声", current());
        assertOpen(true);
        assertEquals(0, dial());
        tap(R.id.in_sound);
        assertEquals("当前控制 声浪内", current());
        tap(R.id.voices_outside);
        assertEquals("当前控制 声浪外", current());
    }

    @Test
    public void presetsWriteTheSwitchCommandOfTheirChannelAndSelectIt() throws Exception {
        openSoundPage();
        preset(R.id.re_back_pressure_sound, 2);
        assertWritten(8, 1, 3);
        assertEquals("当前控制 回压声", current());
        preset(R.id.re_in_sound, 0);
        assertWritten(7, 1, 1);
        assertEquals("当前控制 声浪内", current());
        preset(R.id.re_voices_outside, 7);
        assertWritten(6, 1, 8);
        assertEquals("当前控制 声浪外", current());
    }

    @Test
    public void openAndCloseSwitchOnlyTheSelectedChannel() throws Exception {
        openSoundPage();
        tap(R.id.voices_outside);
        tap(R.id.l_open);
        assertWritten(9, 1, 0);
        assertOpen(false);
        tap(R.id.in_sound);
        assertOpen(true);
        tap(R.id.l_open);
        assertWritten(10, 1, 0);
        tap(R.id.l_close);
        assertWritten(10, 1, 1);
        assertOpen(true);
        tap(R.id.back_pressure_sound);
        assertOpen(true);
        tap(R.id.l_open);
        assertWritten(11, 1, 0);
        preset(R.id.re_voices_outside, 0);
        assertOpen(false);
        tap(R.id.l_close);
        assertWritten(9, 1, 1);
        assertOpen(true);
        tap(R.id.in_sound);
        assertOpen(true);
        tap(R.id.back_pressure_sound);
        assertOpen(false);
        tap(R.id.l_close);
        assertWritten(11, 1, 1);
        tap(R.id.voices_outside);
        assertOpen(true);
    }

    @Test
    public void turningTheDialWritesTheVolumeAndEachChannelKeepsItsOwn() throws Exception {
        openSoundPage();
        View dial = page.findViewById(R.id.temp_control);
        tap(R.id.in_sound);
        drag(dial, 400, 400, values(64, 0, 32, 32));
        assertWritten(4, 2, 32, 32);
        tap(R.id.voices_outside);
        assertEquals(0, dial());
        press(dial, MotionEvent.ACTION_DOWN, values(64, 0));
        press(dial, MotionEvent.ACTION_MOVE, values(64, 16));
        assertWritten(3, 2, 16, 16);
        press(dial, MotionEvent.ACTION_UP, values(64, 16));
        tap(R.id.back_pressure_sound);
        drag(dial, 400, 400, values(64, 0, 40, 64, 64));
        assertWritten(5, 2, 64, 64);
        tap(R.id.in_sound);
        assertEquals(32, dial());
        tap(R.id.voices_outside);
        assertEquals(16, dial());
        tap(R.id.back_pressure_sound);
        assertEquals(64, dial());
    }

    /** Past max into the gap at the bottom the dial stays at 64; past the gap's middle it is at 0. */
    @Test
    public void theDialStopsAtItsEnds() throws Exception {
        openSoundPage();
        View dial = page.findViewById(R.id.temp_control);
        tap(R.id.in_sound);
        drag(dial, 400, 400, angles(270, 60, 60));
        assertWritten(4, 2, 64, 64);
        drag(dial, 400, 400, angles(60, 120, 120));
        assertWritten(4, 2, 0, 0);
        assertEquals(0, dial());
    }

    @Test
    public void voicePageShowsTheDialValueInAToast() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VoicePage voicePage = VoicePage.getInstance(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, voicePage).commitNow();
        View dial = voicePage.getView().findViewById(R.id.temp_control);
        drag(dial, 400, 400, values(28, 0, 14, 14));
        assertEquals("14°", latestToast());
        drag(dial, 400, 400, values(28, 20, 20));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("14°", latestToast());
    }
}
