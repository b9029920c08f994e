package com.telrevan.poweremperor;

import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrevan.poweremperor.activity.LoginActivity;
import com.telrevan.poweremperor.activity.LunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTest {
    @Test
    public void splashOpensLoginAfterThreeSeconds() throws Exception {
        long start = SystemClock.uptimeMillis();
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        ViewGroup splash = (ViewGroup) ((ViewGroup) lunch.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(lunch.getString(R.string.app_name), ((TextView) splash.getChildAt(0)).getText().toString());

        LoginActivity login = next(lunch);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertTrue(lunch.isFinishing());
        assertTrue(login.findViewById(R.id.tv_to_main).isShown());
    }
}
