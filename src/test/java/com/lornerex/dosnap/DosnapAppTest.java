package com.lornerex.dosnap;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DosnapAppTest {
    @Test
    public void startReadsTheSavedSessionBack() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("userid", 7).putInt("timeout", 2000000000).putString("username", "lin")
                .putString("identifier", "id7").putString("token", "tk7").commit();
        ((DosnapApp) app).onCreate();
        assertEquals(7, DosnapApp.userid);
        assertEquals("lin", DosnapApp.username);
        assertEquals("tk7", DosnapApp.token);
        assertEquals("http://127.0.0.1:8610/", DosnapApp.apiHost);
    }
}
