package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.prefs.AppSettings;
import stubserver.StubServer;

/**
 * Starts the stand-in service once per test run, points the app's settings at it, and gives
 * each test a fresh AppSettings (the singleton keeps the first test's Application otherwise).
 */
public final class StandIn {
    private static StubServer server;

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
        }
        AppSettings.serverBase = server.baseUrl();
        AppSettings.rsaPrivateKey = server.privateKeyBase64();
        try {
            Field instance = AppSettings.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    private StandIn() {
    }
}
