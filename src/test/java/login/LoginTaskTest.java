/*
 * Runs LoginTask against the StubServer that StandIn starts and checks the String array the task
 * sends back as the obj of a Handler message. login() builds an Activity, starts the task, then
 * polls until the handler has stored that array.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {
    /**
     * Written by the handler on the main looper and read by login(). JUnit 4 makes a new test
     * instance for each test, so this starts null every time.
     */
    private String[] info;

    @Before
    public void setUp() {
        StandIn.start();
    }

    private String[] login(String name, String pass) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                info = (String[]) msg.obj;
            }
        };
        new LoginTask(activity, activity, name, pass, handler, 1, null).start2();
        // The handler's message runs only when idle() drains the main looper, so each pass sleeps
        // 50 ms for the task's thread and then idles. 100 passes give about 5 s before
        // assertNotNull fails.
        for (int i = 0; i < 100 && info == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(info);
        return info;
    }

    @Test
    public void loginReturnsTheAccountInReceiverOrder() throws Exception {
        String[] fields = login("13800000001", "pass1001");
        assertEquals("1001", fields[0]);
        assertEquals("13800000001", fields[2]);
        assertEquals(10, fields[3].length());
        assertEquals("0", fields[6]);
    }

    @Test
    public void wrongPasswordGivesEmptyFields() throws Exception {
        // Service.login answers a wrong password with an empty logininfo array, and the task is
        // still expected to send an array, holding empty strings.
        String[] fields = login("13800000001", "wrong");
        assertEquals("", fields[0]);
        assertEquals("", fields[5]);
    }
}
