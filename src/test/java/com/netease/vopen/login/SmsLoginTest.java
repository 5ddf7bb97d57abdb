package com.netease.vopen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.CheckSmsCodeActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Job 26: the SMS login asks the sign-in server for a code, only once the agreement is ticked, then opens the code check. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void smsCodeRequestOpensCodeCheck() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity.startActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.et_phone_input)).setText("13800000001");
        login.findViewById(R.id.tv_get_sms_code).performClick();
        idleUntil(() -> false, 1500);
        assertNull("no code is asked for while the agreement is unticked", shadowOf(app).getNextStartedActivity());

        login.findViewById(R.id.login_rules_tv).performClick();
        login.findViewById(R.id.tv_get_sms_code).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
        assertNotNull("the code check opens", next[0]);
        assertEquals(CheckSmsCodeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13800000001", next[0].getStringExtra("mPhoneNumber"));

        try (InputStream in = new URL(server.baseUrl() + "/urs/sms/aquire?mobile=13800000001").openStream()) {
            String held = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue("the server was asked to send the code: " + held, held.contains("\"product\":\"opencourse\""));
        }
    }
}
