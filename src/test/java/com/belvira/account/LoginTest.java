/*
 * Drives the login screen denglu_Activity and the password screen XiugaiMimaActivity under
 * Robolectric, with a CloudStandIn answering their requests. Each test checks which screen is
 * started next, what lands in shared preferences and which requests the cloud received. startCloud
 * runs before each test: it empties the stores and builds a cloud with one account holding user id
 * 77 and project 12, and stopCloud closes it afterwards. Tests either tick the privacy consent
 * button or preset the SHOWYINSIQUANXIAN flag, because the first test shows that a login click
 * before consent sends nothing.
 */
package com.belvira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvira.R;
import com.belvira.TestSupport;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.activity.QiehuanNewActivity;
import com.belvira.tuisong.activity.XiugaiMimaActivity;
import com.belvira.tuisong.activity.denglu_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;

/** Login screen: privacy consent, cloud login with the project the server gives, direct configuration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new cloud is built before every test, so the requests listed by calls() come from the
     * running test alone.
     */
    private CloudStandIn cloud;
    /**
     * The default account; the password tests set its password field directly and read it back to
     * see what the cloud keeps.
     */
    private CloudStandIn.Account account;

    @Before
    public void startCloud() throws Exception {
        // Stores are reset first, so the consent flag and user id start empty; the wrong-password
        // test relies on userid reading "".
        TestSupport.freshStores();
        cloud = new CloudStandIn();
        account = cloud.account("13800000000", "secret").userid("77");
        account.project(12, "Villa");
        // The account is granted project 12, the id the successful login is expected to store as
        // projectId.
        account.grant(12, 1);
        // Sends the app's requests to this cloud; this is done before any screen is opened.
        cloud.pointApp(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void stopCloud() {
        cloud.close();
    }

    @Test
    public void loginNeedsConsentThenOpensTheProject() throws Exception {
        // Opened with isback set to true, as in the wrong-password test; the other login tests
        // open the screen without extras.
        denglu_Activity login = Robolectric.buildActivity(denglu_Activity.class,
                new Intent().putExtra("isback", true)).setup().get();
        ((EditText) login.findViewById(R.id.usernameEditView)).setText("13800000000");
        ((EditText) login.findViewById(R.id.passEditView)).setText("secret");

        // The first click comes before consent, so after the pause the cloud must have seen no
        // request at all.
        login.findViewById(R.id.denglu_TV).performClick();
        TestSupport.pass(300);
        assertTrue("no request before consent", cloud.calls().isEmpty());

        // Ticking the consent button stores SHOWYINSIQUANXIAN as true at once, which is checked
        // before the second click.
        login.findViewById(R.id.tongyiRB).performClick();
        assertTrue(SharedPreferencesTool.getBoolean(login, "SHOWYINSIQUANXIAN", false));
        login.findViewById(R.id.denglu_TV).performClick();

        // nextStartedPassing yields the next intent the screen started while letting time pass;
        // null means the login never moved on, and the failure message then lists the cloud's
        // calls.
        Intent next = TestSupport.nextStartedPassing(login, 200);
        assertNotNull("after login: " + cloud.calls(), next);
        // A successful login opens QiehuanNewActivity with isdenglu set, then stores project 12,
        // the account's user id 77 and the typed phone number.
        assertEquals(QiehuanNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isdenglu", false));
        assertEquals("12", SharedPreferencesTool.getString(login, "projectId", ""));
        assertEquals("77", SharedPreferencesTool.getString(login, "userid", ""));
        assertEquals("13800000000", SharedPreferencesTool.getString(login, "phone2", ""));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCloudsReason() throws Exception {
        // With consent preset, the one click on the login button goes straight to the cloud.
        SharedPreferencesTool.putBoolean(Robolectric.buildActivity(Activity.class).get(), "SHOWYINSIQUANXIAN", true);
        denglu_Activity login = Robolectric.buildActivity(denglu_Activity.class,
                new Intent().putExtra("isback", true)).setup().get();
        ((EditText) login.findViewById(R.id.usernameEditView)).setText("13800000000");
        ((EditText) login.findViewById(R.id.passEditView)).setText("guess");
        login.findViewById(R.id.denglu_TV).performClick();

        // Waits for the login.action request, then polls the latest toast for at most 100 passes
        // of 30 until the cloud's refusal text appears.
        assertNotNull(cloud.call("mobileuser/login.action", 5000));
        for (int i = 0; i < 100 && !"wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()); i++) {
            TestSupport.pass(30);
        }
        assertEquals("wrong phone number or password", ShadowToast.getTextOfLatestToast());
        // A refused login starts no screen, stores no user id and sends nothing after the single
        // login call.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedPreferencesTool.getString(login, "userid", ""));
        assertEquals(1, cloud.calls().size());
    }

    @Test
    public void centralControlLoginUsesItsOwnAccount() throws Exception {
        // A second account, jk01, with its own project 30, so the test can tell which account the
        // login used.
        cloud.account("jk01", "jkpw").project(30, "Centre");
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        SharedPreferencesTool.putBoolean(ctx, "SHOWYINSIQUANXIAN", true);
        denglu_Activity login = Robolectric.buildActivity(denglu_Activity.class).setup().get();
        // After jikongCV is clicked the test types into the second pair of fields and expects
        // ConfigManager's server flag to read 1.
        login.findViewById(R.id.jikongCV).performClick();
        TestSupport.pass(600);
        assertEquals(1, ConfigManager.GetFuwuqiFlag());
        ((EditText) login.findViewById(R.id.usernameEditView2)).setText("jk01");
        ((EditText) login.findViewById(R.id.passEditView2)).setText("jkpw");
        login.findViewById(R.id.denglu_TV).performClick();
        assertNotNull(TestSupport.nextStartedPassing(login, 200));
        // The first request's query must carry jk01's name and password, not those of the default
        // account.
        String first = cloud.calls().get(0).uri();
        assertTrue(first, first.contains("phone=jk01&password=jkpw"));
        // The jk01 login is kept under phone_jikong, and ConfigManager reports the jikong mode.
        assertEquals("jk01", SharedPreferencesTool.getString(login, "phone_jikong", ""));
        assertTrue(ConfigManager.GetisJikong());
    }

    @Test
    public void directConfigurationWorksWithoutAccount() throws Exception {
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        SharedPreferencesTool.putBoolean(ctx, "SHOWYINSIQUANXIAN", true);
        // A stored user id of 5, so the test can see that the direct path clears it.
        SharedPreferencesTool.putString(ctx, "userid", "5");
        denglu_Activity login = Robolectric.buildActivity(denglu_Activity.class).setup().get();
        // zhuceTextView is the entry that configures without an account; no credentials are typed.
        login.findViewById(R.id.zhuceTextView).performClick();
        Intent next = TestSupport.nextStartedPassing(login, 200);
        assertNotNull(next);
        assertEquals(QiehuanNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("iszhijie_denglu", false));
        // The default "x" makes the check fail if the key were removed rather than set to the
        // empty string.
        assertEquals("", SharedPreferencesTool.getString(login, "userid", "x"));
        // The default project left behind by direct configuration must carry the id -1.
        assertEquals("-1", new com.belvira.tuisong.sql.XiangmuManager().select_ByDefault().getProjectId());
        assertTrue(cloud.calls().isEmpty());
    }

    @Test
    public void changePasswordChecksTheOldOneThenTellsTheServer() throws Exception {
        // The cloud's current password is old1, the same as the password2 stored below.
        account.password = "old1";
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        // phone2 and password2 stand as a previous login leaves them; the screen prefills the
        // account field from phone2.
        SharedPreferencesTool.putString(ctx, "phone2", "13800000000");
        SharedPreferencesTool.putString(ctx, "password2", "old1");
        XiugaiMimaActivity act = Robolectric.buildActivity(XiugaiMimaActivity.class).setup().get();
        assertEquals("13800000000", ((EditText) act.findViewById(R.id.zhuce_zhanghao_ET)).getText().toString());
        ((EditText) act.findViewById(R.id.zhuce_mima_ET)).setText("wrong");
        ((EditText) act.findViewById(R.id.zhuce_yanzhengma_ET)).setText("new2");
        // A wrong old password must be refused on the phone, with no request reaching the cloud.
        act.findViewById(R.id.zhuce_queding_TV).performClick();
        TestSupport.pass(200);
        assertTrue("wrong old password is not sent", cloud.calls().isEmpty());

        ((EditText) act.findViewById(R.id.zhuce_mima_ET)).setText("old1");
        act.findViewById(R.id.zhuce_queding_TV).performClick();
        // Polls for at most 100 passes of 30 until the screen finishes after the accepted change.
        for (int i = 0; i < 100 && !act.isFinishing(); i++) {
            TestSupport.pass(30);
        }
        assertTrue(act.isFinishing());
        // Exactly one request, carrying Newpassword=new2, after which both the cloud account and
        // the stored password2 hold new2.
        assertEquals(1, cloud.calls().size());
        String sent = cloud.calls().get(0).uri();
        assertTrue(sent, sent.contains("Newpassword=new2"));
        assertEquals("the cloud keeps the new password", "new2", account.password);
        assertEquals("new2", SharedPreferencesTool.getString(act, "password2", ""));
    }

    @Test
    public void changePasswordKeepsAnAmpersandInTheNewPassword() throws Exception {
        account.password = "old1";
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        SharedPreferencesTool.putString(ctx, "phone2", "13800000000");
        SharedPreferencesTool.putString(ctx, "password2", "old1");
        XiugaiMimaActivity act = Robolectric.buildActivity(XiugaiMimaActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.zhuce_mima_ET)).setText("old1");
        ((EditText) act.findViewById(R.id.zhuce_yanzhengma_ET)).setText("new&2");
        act.findViewById(R.id.zhuce_queding_TV).performClick();
        for (int i = 0; i < 100 && !act.isFinishing(); i++) {
            TestSupport.pass(30);
        }
        assertTrue(act.isFinishing());
        assertEquals("the cloud keeps the new password", "new&2", account.password);
    }


}
