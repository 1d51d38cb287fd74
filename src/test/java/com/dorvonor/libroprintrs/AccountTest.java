/*
 * Robolectric tests of registering, logging in, the forgot-password page, the privacy-policy
 * links, and the profile screen with logout. Each test drives the app through AppDriver from the
 * launcher, as a user would. startServer gives each test a fresh ShopServer, so users registered
 * in one test are gone in the next. The helpers chain: fillRegistration types the register form,
 * register submits it and waits for the screen to finish, and logIn fills the landing screen. The
 * DorvoNorPref preferences are read directly to see what the app stored, and cleared mid-test so
 * that the next launch stops on the login screen again.
 */
package com.dorvonor.libroprintrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String POLICY = "http://www.printshop.example/demo/privacypolicy.html";
    ShopServer server;
    /**
     * Same file name as MainActivity's MyPREFERENCES, so the test reads and writes the app's own
     * store.
     */
    SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("DorvoNorPref", Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens the register screen from the login screen and fills it in as a student of the first college listed. */
    static Activity fillRegistration(String mobile, boolean chooseStudent) {
        // This only reaches the register screen while isLogin is unset, so that launch stops on
        // the landing screen.
        AppDriver.launch().findViewById(R.id.Landing_NewUser).performClick();
        Activity register = AppDriver.next();
        type(register, R.id.Resgis_name, "Asha Raman");
        type(register, R.id.Resgis_email, "asha@college.example");
        type(register, R.id.Resgis_phone, mobile);
        type(register, R.id.Resgis_password, "secret1");
        type(register, R.id.Resgis_id, "REC1042");
        // Leaving the role unchosen is how registrationErrorsShowTheirMessage gets the
        // missing-details toast.
        if (chooseStudent) {
            register.findViewById(R.id.Regis_RG_Student).performClick();
        }
        return register;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void register(String mobile) throws InterruptedException {
        Activity register = fillRegistration(mobile, true);
        register.findViewById(R.id.Regis_RegisterBtn).performClick();
        // The register screen finishes only after the server's answer is handled on the main
        // looper, which await keeps running.
        AppDriver.await(register::isFinishing);
    }

    static Activity logIn(String username, String password) {
        Activity landing = AppDriver.launch();
        type(landing, R.id.EditTextlanding_phone, username);
        type(landing, R.id.EditTextlanding_passwrd, password);
        landing.findViewById(R.id.Landing_LoginBtn).performClick();
        return landing;
    }

    @Test
    public void registeringStoresTheProfileAndOpensTheDocuments() throws Exception {
        register("9876543210");
        assertTrue(preferences.getBoolean("isLogin", false));
        // fillRegistration types none of these values, so the expected text rests on the choices
        // the register screen starts with, plus the Student button it clicks.
        assertEquals("Rajalakshmi-Engineering-College I A CSE Student", preferences.getString("USER_COLLEGE", null) + " "
                + preferences.getString("USER_YEAR", null) + " " + preferences.getString("USER_SECTION", null) + " "
                + preferences.getString("USER_DEPT", null) + " " + preferences.getString("USER_ForS", null));
        assertTrue(AppDriver.next() instanceof MainActivity);
    }

    @Test
    public void registrationErrorsShowTheirMessage() throws Exception {
        // Nine digits fail the app's own mobile check. The second form has ten digits but no role
        // chosen.
        fillRegistration("987654321", true).findViewById(R.id.Regis_RegisterBtn).performClick();
        assertEquals("Mobile Number is incorrect", ShadowToast.getTextOfLatestToast());
        fillRegistration("9876543210", false).findViewById(R.id.Regis_RegisterBtn).performClick();
        assertEquals("Please provide us with all yor Details.", ShadowToast.getTextOfLatestToast());
        // No progress dialog appears for either form, so both checks reject the form before any
        // request is sent.
        assertNull(ShadowDialog.getLatestDialog());

        register("9876543210");
        // Clearing the preferences logs the user out on the device only. The server still holds
        // the user, so registering again with the same mobile hits its duplicate check.
        preferences.edit().clear().commit();
        Activity again = fillRegistration("9876543210", true);
        again.findViewById(R.id.Regis_RegisterBtn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closing marks the answer as handled; the toast then carries the
        // server's own message.
        AppDriver.await(() -> !progress.isShowing());
        assertEquals("This e-mail or mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void loggingInWithTheMobileStoresTheProfileAndOpensTheDocuments() throws Exception {
        register("9876543210");
        // With the preferences cleared, the email and ID card checked below can only have come
        // from the login answer.
        preferences.edit().clear().commit();
        Activity landing = logIn("9876543210", "secret1");
        AppDriver.await(landing::isFinishing);
        assertEquals("asha@college.example", preferences.getString("USER_EMAIL", null));
        assertEquals("REC1042", preferences.getString("USER_IDCARD", null));
        assertTrue(preferences.getBoolean("isLogin", false));
        assertTrue(AppDriver.next() instanceof MainActivity);
    }

    @Test
    public void loginErrors() throws Exception {
        Activity landing = logIn("", "");
        assertEquals("Please enter your Mobile Number or Email to login", ((TextView) landing.findViewById(R.id.EditTextlanding_phone)).getError());
        assertEquals("Please enter your Password", ((TextView) landing.findViewById(R.id.EditTextlanding_passwrd)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        register("9876543210");
        preferences.edit().clear().commit();
        logIn("asha@college.example", "wrong");
        // The server answers with its own wrong-password message, but the app shows this fixed
        // text, so the test waits for the app's wording.
        AppDriver.await(() -> "Incorrect Login Credentials. Try Again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(preferences.contains("USER_NAME"));

        // A stored name is planted so the next step can show the app removing it.
        preferences.edit().putString("USER_NAME", "Asha Raman").commit();
        // With the server stopped the login request fails. The app then removes the stored profile
        // and leaves isLogin false. Setting server to null keeps stopServer from stopping it a
        // second time.
        server.stop();
        server = null;
        logIn("asha@college.example", "secret1");
        AppDriver.await(() -> !preferences.contains("USER_NAME"));
        assertFalse(preferences.getBoolean("isLogin", true));
    }

    @Test
    public void forgotPasswordLoadsTheResetPage() {
        AppDriver.launch().findViewById(R.id.Landing_ForgotPassword).performClick();
        WebView page = AppDriver.next().findViewById(R.id.webview);
        // Unlike the api calls, which use http, the reset page is loaded over https.
        assertEquals("https://www.printshop.example/demo/forgotpassword.php", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyLinksOpenThePolicy() {
        fillRegistration("", false).findViewById(R.id.readPolicyBtn).performClick();
        // The policy opens through an ACTION_VIEW intent rather than one of the app's activities,
        // so the intent is read instead of started.
        Intent fromRegister = AppDriver.nextIntent();
        assertEquals(Intent.ACTION_VIEW + " " + POLICY, fromRegister.getAction() + " " + fromRegister.getData());

        storeProfile();
        // storeProfile sets isLogin, so this launch stays on MainActivity.
        Activity main = AppDriver.launch();
        main.findViewById(R.id.Main_Profile).performClick();
        // The replace that the Profile button makes is committed later, so the main looper is
        // idled before the profile's views are looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.readPolicies).performClick();
        assertEquals(POLICY, AppDriver.nextIntent().getData().toString());
    }

    void storeProfile() {
        preferences.edit().putBoolean("isLogin", true).putString("USER_NAME", "Asha Raman").putString("USER_COLLEGE", "SRM-Easwari")
                .putString("USER_EMAIL", "asha@college.example").putString("USER_MOBILE", "9876543210").putString("USER_IDCARD", "REC1042")
                .putString("USER_ForS", "Student").putString("USER_DEPT", "CSE").putString("USER_YEAR", "II").putString("USER_SECTION", "B").commit();
    }

    @Test
    public void profileShowsTheStoredUserAndLogoutReturnsToLogin() {
        storeProfile();
        Activity main = AppDriver.launch();
        main.findViewById(R.id.Main_Profile).performClick();
        ShadowLooper.idleMainLooper();
        // The name is shown upper-cased, and the fields follow in this fixed order; startsWith
        // leaves room for any texts after the section.
        assertTrue(AppDriver.texts(main.findViewById(R.id.FragmentContainer)).startsWith("ASHA RAMAN\nCollege: SRM-Easwari\n"
                + "Email: asha@college.example\nMobile: 9876543210\nID Card: REC1042\nFaculty or Student: Student\n"
                + "Department: CSE\nYear: II\nSection: B\n"));

        main.findViewById(R.id.logout).performClick();
        assertFalse(preferences.getBoolean("isLogin", true));
        // Logout starts LandingActivity, and because isLogin is now false, a new launch stops
        // there too.
        assertTrue(AppDriver.next() instanceof LandingActivity);
        assertTrue(AppDriver.launch() instanceof LandingActivity);
    }
}
