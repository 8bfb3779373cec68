/*
 * Exercises the login screen against the test server: login with a phone and a one-time code,
 * login with a password after the mode switch, the validation toasts, the resend countdown, the
 * first-login prompts that open the information editor, and the customer-service dial dialog.
 * setUp builds a fresh activity for each test. The helpers type into fields, click views, drain
 * the main looper before reading the latest toast, and pop the next started intent from the
 * application shadow. sendCode reads the issued code back from the server's admin endpoint, so
 * tests can log in without knowing it in advance.
 */
package com.ixdelor.health.xfjh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.UserInfoStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test starts with the activity from setUp; firstLoginFlagsAskToCompleteTheInformation
     * replaces it for every case, so the field and click helpers then act on the new screen.
     */
    private LoginActivity activity;

    @Rule
    public final ExternalResource server = TestServer.rule();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Toasts are posted to the main looper, so it is drained first; otherwise the toast from an
     * earlier step, or null, would be read.
     */
    private String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each call pops one intent, so repeated calls return the started activities in order, and
     * null once none are left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Types the phone, asks for a code and waits until the countdown runs; returns the code. */
    private String sendCode(String phone) {
        field(R.id.login_info).setText(phone);
        click(R.id.login_send_code);
        // The countdown animator exists only after the code request succeeded, so waiting for it
        // means the server has issued a code for this phone.
        TestServer.idleUntil(() -> activity.countdownAnimator != null);
        return TestServer.admin("code?mobile=" + phone);
    }

    @Test
    public void phoneCodeLoginOpensTheHomePage() {
        // Logs in with the code the server issued. Success must finish the screen, open
        // WebActivity, and store a logged-in user with id U1001 and a non-empty token.
        field(R.id.login_password).setText(sendCode("13800000001"));
        click(R.id.login_sure);
        TestServer.idleUntil(activity::isFinishing);
        assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(UserInfoStore.loadOwnBean().isLogin);
        assertEquals("U1001", UserInfoStore.loadOwnBean().userId);
        assertFalse(HealthApplication.getInstance().userToken.isEmpty());
    }

    @Test
    public void phoneAndCodeAreCheckedBeforeAnyLogin() {
        // Checks come in this order: empty fields, then phone format, then code length, then
        // whether a code was requested at all.
        click(R.id.login_sure);
        assertEquals(activity.getString(R.string.info_not_null), toast());
        // A number that starts with 2 fails the phone check, and the code field stays disabled
        // until the phone is valid.
        field(R.id.login_info).setText("23800000001");
        assertFalse(field(R.id.login_password).isEnabled());
        click(R.id.login_send_code);
        assertEquals(activity.getString(R.string.please_edit_correct_phone), toast());
        field(R.id.login_password).setText("123456");
        click(R.id.login_sure);
        assertEquals(activity.getString(R.string.please_edit_correct_phone), toast());
        field(R.id.login_info).setText("13800000001");
        assertTrue(field(R.id.login_password).isEnabled());
        field(R.id.login_password).setText("123");
        click(R.id.login_sure);
        assertEquals(activity.getString(R.string.please_edit_code), toast());
        field(R.id.login_password).setText("123456");
        click(R.id.login_sure);
        // Phone and six-digit code are both valid here, but no code was requested; this refusal is
        // a literal text and not a string resource.
        assertEquals("请先发送验证码", toast());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        String code = sendCode("13800000001");
        // Picks a six-digit code that always differs from the issued one. If the issued code is
        // 000000, 111111 is sent; otherwise 000000 is sent.
        field(R.id.login_password).setText(code.equals("000000") ? "111111" : "000000");
        click(R.id.login_sure);
        TestServer.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void countdownBlocksANewCodeUntilItEnds() {
        // Animation frames follow the looper clock, so the 120 s countdown takes 120 s.
        ShadowChoreographer.setPaused(true);
        String code = sendCode("13800000003");
        TextView button = activity.findViewById(R.id.login_send_code);
        // A second click during the countdown must not request a new code; the admin endpoint
        // returning the same code afterwards confirms this.
        click(R.id.login_send_code);
        // After sixty one-second steps about 60 s of the 120 s remain. The pattern accepts 60 or
        // 61 because the frame timing can land on either side of the boundary.
        for (int second = 0; second < 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(button.getText().toString().matches("6[01]s重新发送"));
        assertEquals(code, TestServer.admin("code?mobile=13800000003"));
        assertFalse(field(R.id.login_info).isEnabled());
        // Switching mode twice during the countdown must leave the phone field locked.
        click(R.id.login_change);
        click(R.id.login_change);
        assertFalse(field(R.id.login_info).isEnabled());
        // Sixty-one more seconds pass the 120 s end. After that the button shows the send label
        // again and the phone field unlocks.
        for (int second = 0; second < 61; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(activity.getString(R.string.send_authcode), button.getText().toString());
        assertTrue(field(R.id.login_info).isEnabled());
    }

    @Test
    public void firstLoginFlagsAskToCompleteTheInformation() {
        // Each row holds a phone, the sort extra expected for the editor, and the resource id of
        // the expected dialog text, kept as a string so it fits the String array. Each phone is
        // one the server flags with that sort.
        String[][] cases = {{"13800000002", "r0", "" + R.string.euif_r0_info}, {"13800000003", "r2", "" + R.string.euif_r2_info},
                {"13800000004", "r4", "" + R.string.euif_r4_info}};
        for (String[] flag : cases) {
            // A fresh activity for each case, so the euifDialog left over from an earlier case is
            // never the one checked.
            activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            field(R.id.login_password).setText(sendCode(flag[0]));
            click(R.id.login_sure);
            TestServer.idleUntil(() -> activity.euifDialog != null && activity.euifDialog.isShowing());
            TextView message = activity.euifDialog.findViewById(R.id.title);
            assertEquals(activity.getString(Integer.parseInt(flag[2])), message.getText().toString());
            // Confirming the prompt must open EditInformationActivity with the sort flag and the
            // phone as extras.
            activity.euifDialog.findViewById(R.id.sure).performClick();
            Intent edit = next();
            assertEquals(EditInformationActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(flag[1], edit.getStringExtra("sort"));
            assertEquals(flag[0], edit.getStringExtra("phone"));
        }
    }

    @Test
    public void accountLoginRefusesAWrongPasswordAndOpensHomeWithTheRightOne() {
        field(R.id.login_info).setText("13800000001");
        // Two switches return to code mode and keep the typed phone, so it survives a round trip.
        // The third switch below enters account mode.
        click(R.id.login_change);
        click(R.id.login_change);
        assertEquals("13800000001", field(R.id.login_info).getText().toString());
        assertTrue(field(R.id.login_info).isEnabled());
        click(R.id.login_change);
        field(R.id.login_info).setText("zhangsan");
        // An empty password gives the same info_not_null toast as empty fields in code mode.
        click(R.id.login_sure);
        assertEquals(activity.getString(R.string.info_not_null), toast());
        field(R.id.login_password).setText("wrong");
        click(R.id.login_sure);
        TestServer.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        field(R.id.login_password).setText("123456");
        click(R.id.login_sure);
        TestServer.idleUntil(activity::isFinishing);
        assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void customerServiceOpensTheDialerWithTheNumber() {
        // The permission is granted up front, so confirming the dialog leads straight to the dial
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(R.id.login_call);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02100000000", dial.getDataString());
        // Confirming must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }
}
