package com.syralor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syralor.api.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Each test runs against a fresh API replacement (stubs/api) on this JVM's port, which the
 * syralor.api.url setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    static {
        if (System.getProperty("syralor.api.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("syralor.api.url", "http://localhost:" + socket.getLocalPort() + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = ApiServer.start(Integer.parseInt(System.getProperty("syralor.api.url").replaceAll("\\D", "")));
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper, where Volley and Glide deliver, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
