package com.example.peace.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;


import com.example.peace.backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the stand-in backend with a fresh state and gives the device its ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String ID = "a1b2c3d4e5f60718";

    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ID);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
