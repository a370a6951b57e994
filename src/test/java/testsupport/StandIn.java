package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.prefs.AppSettings;
import stubserver.StubServer;

/**
 * Starts the stand-in service once per test run, points the app's settings at it, and gives
 * each test a fresh AppSettings and broadcast bus (singletons keep an earlier test's Application).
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
            for (Field field : new Field[]{AppSettings.class.getDeclaredField("instance"),
                    LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Made now on this test's Application, before a task left over from another test can.
        AppSettings.getInstance(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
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
