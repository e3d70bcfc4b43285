/*
 * Every test starts like a new install: the splash runs on a fresh device and hands over to
 * Register_Activity, which setUp keeps. The tests then fill the registration and login forms
 * through submit, read each OTP from the message the test server recorded for a phone number, and
 * check what the screens saved to their file through readFromFile, along with the token in Global
 * and the push id in SessionManager.
 */
package com.solvador.yatayat.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.AppHost;
import com.solvador.yatayat.Navigation_Screen;
import com.solvador.yatayat.Splash_Screen;
import com.solvador.yatayat.utils.Global;
import com.solvador.yatayat.utils.SessionManager;
import com.solvador.yatayat.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing up: the new install's route, the registration checks, OTP verification, and login. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private Register_Activity register;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.newDevice(23.0225, 72.5714);
        AppHost.launch(Splash_Screen.class, null);
        // setUp only returns once the splash has opened Register_Activity, so its push
        // registration is done before any test runs.
        register = AppHost.next(Register_Activity.class);
    }

    /** Fills the form, taps the button and answers the toast it shows (null when none). */
    private static String submit(Activity screen, String name, String email, String phone) throws Exception {
        // Cleared so a toast from an earlier submit cannot be returned for this one.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.edtName)).setText(name);
        ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edtPhone)).setText(phone);
        screen.findViewById(R.id.btnRegister).performClick();
        AppHost.run(1000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newInstallRegistersWithGcmBeforeOpeningRegistration() {
        String pushId = new SessionManager(RuntimeEnvironment.getApplication()).getGCMID();
        // The splash must have stored one non-empty push id in three places that agree: the
        // session, the store Utils reads, and Global.deviceToken.
        assertFalse(pushId.isEmpty());
        assertEquals(pushId, Utils.getRegistrationId(RuntimeEnvironment.getApplication()));
        assertEquals(pushId, Global.deviceToken);
    }

    @Test
    public void registrationChecksEachFieldThenVerifiesTheOtp() throws Exception {
        assertEquals(register.getString(R.string.pleaseentername), submit(register, "", "new@example.com", "9876511111"));
        assertEquals(register.getString(R.string.pleaseentervalidemailid), submit(register, "Neha", "new@", "9876511111"));
        assertEquals(register.getString(R.string.pleaseentervalidphone), submit(register, "Neha", "new@example.com", "98765"));
        submit(register, "Neha", "new@example.com", "9876511111");
        Verification_Activity verification = AppHost.next(Verification_Activity.class);
        // The OTP is the message's digits: replaceAll drops every non-digit, so "Your code is
        // 123456" gives "123456".
        String firstOtp = AppHost.server().lastMessageTo("9876511111").replaceAll("\\D", "");

        verification.findViewById(R.id.btnResend).performClick();
        AppHost.run(1000);
        String otp = AppHost.server().lastMessageTo("9876511111").replaceAll("\\D", "");
        // Resending must produce a new code.
        assertNotEquals(firstOtp, otp);

        EditText code = (EditText) verification.findViewById(R.id.edtVerificationCode);
        // The first code is no longer accepted once another has been sent, and the screen stays
        // open.
        code.setText(firstOtp);
        verification.findViewById(R.id.btnVerify).performClick();
        AppHost.run(1000);
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(verification.isFinishing());

        code.setText(otp);
        verification.findViewById(R.id.btnVerify).performClick();
        AppHost.next(Navigation_Screen.class);
        // After a good code the saved JSON is marked verified and holds the same token now in
        // Global.
        JSONObject saved = new JSONObject(verification.readFromFile());
        assertTrue(saved.getBoolean("verified"));
        assertEquals(saved.getString("token"), Global.serverToken);
    }

    @Test
    public void aKnownUserGoesStraightToTheWizard() throws Exception {
        // signIn leaves the user known to the server and writes a token into the app's file, so
        // registering again with the same details must skip verification.
        AppHost.signIn("Asha", "asha@example.com", "9876500001");
        submit(register, "Asha", "asha@example.com", "9876500001");
        AppHost.next(Navigation_Screen.class);
        assertTrue(new JSONObject(register.readFromFile()).getBoolean("verified"));
    }

    @Test
    public void aKnownUserLogsInWithTheCodeTheServerSendsAndStaysLoggedIn() throws Exception {
        AppHost.signIn("Arjun Rao", "arjun.rao@postbox.test", "9123400042");
        String token = new JSONObject(register.readFromFile()).getString("token");
        Login_Screen login = AppHost.launch(Login_Screen.class, null);
        submit(login, "Arjun Rao", "arjun.rao@postbox.test", "9123400042");
        Verification_Activity verification = AppHost.next(Verification_Activity.class);
        EditText code = (EditText) verification.findViewById(R.id.edtVerificationCode);
        // A wrong code is refused; a resend answers "OTP sent again", and the digits of the latest
        // message then verify.
        code.setText("000000");
        verification.findViewById(R.id.btnVerify).performClick();
        AppHost.run(1000);
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        verification.findViewById(R.id.btnResend).performClick();
        AppHost.run(1000);
        assertEquals("OTP sent again", ShadowToast.getTextOfLatestToast());
        code.setText(AppHost.server().lastMessageTo("9123400042").replaceAll("\\D", ""));
        verification.findViewById(R.id.btnVerify).performClick();
        AppHost.next(Navigation_Screen.class);
        // Logging in again must keep the token saved at sign-in.
        assertEquals(token, new JSONObject(login.readFromFile()).getString("token"));
        // A new splash launch must go straight to the wizard, so the login lasts past this screen.
        AppHost.launch(Splash_Screen.class, null);
        AppHost.next(Navigation_Screen.class);
    }

    @Test
    public void loginChecksItsFieldsThenSendsThemForVerification() throws Exception {
        Login_Screen login = AppHost.launch(Login_Screen.class, null);
        // A name of only a space is treated as missing.
        assertEquals(login.getString(R.string.pleaseentername), submit(login, " ", "lina@example.com", "9876522222"));
        // An email with no @ is refused.
        assertEquals(login.getString(R.string.pleaseentervalidemailid), submit(login, "Lina", "lina.example.com", "9876522222"));
        submit(login, "Lina", "lina@example.com", "9876522222");
        AppHost.next(Verification_Activity.class);
        // A valid login saves the email to the file before the code is verified.
        assertEquals("lina@example.com", new JSONObject(login.readFromFile()).getString("email"));
    }
}
