/*
 * Tests the identity step screen against the stub server with the identification SDK and the v2
 * bank API switched on. The screen starts a session activity. The test builds that activity, runs
 * or cancels it, and feeds its result back to the screen. The checks read the request bodies the
 * server received: the session steps, the identification report, and the ids and results stored in
 * SolarisPreferences. A third case prepares a passed identification at the bank over raw HTTP, so
 * that no session is started. setUp and tearDown reset the static singletons and the phone so that
 * each test starts the same way.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisAccountsActivity;

import de.fenvovo.identhub.session.IdentHubSessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.ApplicationStep;
import unnamed.FeatureFlags;
import unnamed.IdentificationViewModel;
import unnamed.OnboardingStepManager;
import unnamed.SolarisPreferences;

/**
 * The identity step: the screen starts an identification session, the session runs its steps
 * through the SDK's flow modules, and the screen reports the session's end to the bank and routes
 * on it.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentHubStartActivityTest {
    /**
     * The person id is used both in the preferences and in the raw HTTP paths, so that the app and
     * the test address the same person at the bank.
     */
    private static final String PERSON = "person-7";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tearDown can destroy the screen that the test built.
     */
    private ActivityController<IdentHubStartActivity> screenController;

    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
        // The app keeps the server's address it first read: each test's server takes the same port.
        System.setProperty(StubServer.PORT_PROPERTY, String.valueOf(StubServer.current().port()));
        // The watch names the features: the identification SDK and the bank's v2 API.
        FeatureFlags.setFeatureList(new ArrayList<>(Arrays.asList("FEATURE_IDENTIFICATION_SDK_ENABLED", "FEATURE_VPS_API_V2_ENABLED")));
        // This is set before updateStep, since the screens query the bank for this person.
        SolarisPreferences.getInstance().setPersonId(PERSON);
        // What BankValidationNeedCheckActivity does before it starts this screen.
        new IdentificationViewModel().updateStep(ApplicationStep.START_BANK_VALIDATION);
    }

    @After
    public void tearDown() {
        // The onboarding steps and the bank's preferences are held for the process: the next test
        // starts from a fresh phone's.
        screenController.destroy();
        // These singletons live for the whole process, so they are cleared for the next test.
        OnboardingStepManager.instance = null;
        SolarisPreferences.instance = null;
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void completedSessionIsReportedAndGoesOnToAccountCreation() throws Exception {
        IdentHubStartActivity screen = startScreen();
        Intent sessionIntent = startedSession();
        IdentHubSessionActivity session = Robolectric.buildActivity(IdentHubSessionActivity.class, sessionIntent).setup().get();
        PhoneStandIns.settle();

        assertTrue(session.isFinishing());
        // Every POST whose path contains the sessions prefix is returned in the order received, so
        // index 0 is the first step the session ran.
        List<JsonObject> steps = sent("identhub/sessions/", "POST");
        assertEquals(4, steps.size());
        assertEquals("mobile_number", steps.get(0).get("step").getAsString());
        // The LoadHook gave each module its config: the IBAN step of bank-ID, bank-ID's identification with the terms.
        assertTrue(steps.get(1).get("iban").getAsBoolean());
        assertEquals("bank_id/fourthline", steps.get(2).get("step").getAsString());
        // The identification step is sent with signing false and the terms flag true, as the
        // LoadHook configured that module.
        assertFalse(steps.get(2).get("signing").getAsBoolean());
        assertTrue(steps.get(2).get("namirial_terms").getAsBoolean());

        // The screen receives the session's own result code and intent, as Android would return
        // them to it.
        shadowOf(screen).receiveResult(sessionIntent, shadowOf(session).getResultCode(), shadowOf(session).getResultIntent());
        PhoneStandIns.settle();

        JsonObject report = sent("identifications/report", "POST").get(0).getAsJsonObject("identification");
        assertEquals("SUCCESS", report.get("result").getAsString());
        // The id the screen reported must be the one it kept in preferences.
        assertEquals(report.get("id").getAsString(), SolarisPreferences.getInstance().getIdentificationId());
        assertEquals("IDENTIFICATION_POSITIVE", SolarisPreferences.getInstance().getKycResult());
        // The next screen is read from the application's started activities rather than from the
        // screen's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SolarisAccountsActivity.class.getName(), next.getComponent().getClassName());
        // The intent must also resolve through the manifest, so that it would really start.
        assertNotNull(app.getPackageManager().resolveActivity(next, 0));
    }

    @Test
    public void cancelledSessionIsReportedAsFailedAndTheStepStartsOver() throws Exception {
        IdentHubStartActivity screen = startScreen();
        Intent sessionIntent = startedSession();
        IdentHubSessionActivity session = Robolectric.buildActivity(IdentHubSessionActivity.class, sessionIntent).setup().get();
        // The user leaves the session.
        session.onBackPressed();
        PhoneStandIns.settle();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(session).getResultCode());
        shadowOf(screen).receiveResult(sessionIntent, shadowOf(session).getResultCode(), shadowOf(session).getResultIntent());
        PhoneStandIns.settle();

        JsonObject report = sent("identifications/report", "POST").get(0).getAsJsonObject("identification");
        assertEquals("FAILED", report.get("result").getAsString());
        // The cancel is reported as a failure with this reason, and the KYC result records it as
        // canceled.
        assertEquals("Identification canceled", report.get("failureReason").getAsString());
        assertEquals("IDENTIFICATION_CANCELED", SolarisPreferences.getInstance().getKycResult());
        // The step stays at START_BANK_VALIDATION, so that the identity step starts over on the
        // next launch.
        assertEquals(ApplicationStep.START_BANK_VALIDATION, SolarisPreferences.getInstance().getCurrentStep());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void identificationTheBankHasAlreadyPassedStartsNoSession() throws Exception {
        // An earlier install identified the person: the bank holds a successful identification.
        String earlier = JsonParser.parseString(post("v2/persons/" + PERSON + "/identifications/session", "{}"))
                .getAsJsonObject().getAsJsonObject("identification").get("id").getAsString();
        // Reports that identification as SUCCESS, so that the bank holds a passed identification
        // before the screen asks.
        post("v2/persons/" + PERSON + "/identifications/report",
                "{\"identification\":{\"id\":\"" + earlier + "\",\"result\":\"SUCCESS\"}}");

        startScreen();

        // The only session POST is the test's own, so the screen started none.
        assertEquals(1, sent("identifications/session", "POST").size());
        assertEquals(earlier, SolarisPreferences.getInstance().getIdentificationId());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SolarisAccountsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The screen as BankValidationNeedCheckActivity starts it; it asks the bank and starts a session. */
    private IdentHubStartActivity startScreen() throws InterruptedException {
        // The screen is built fully through setup and kept in the controller for tearDown.
        screenController = Robolectric.buildActivity(IdentHubStartActivity.class,
                new Intent(app, IdentHubStartActivity.class)).setup();
        IdentHubStartActivity screen = screenController.get();
        // Lets the screen's bank calls finish before the tests read what it started.
        PhoneStandIns.settle();
        return screen;
    }

    private Intent startedSession() {
        // The session is read from the application's started activities, where the screen's launch
        // is expected to show up.
        Intent sessionIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sessionIntent);
        // The session activity must be declared in the manifest so that it can be launched.
        assertNotNull(app.getPackageManager().resolveActivity(sessionIntent, 0));
        assertEquals(IdentHubSessionActivity.class.getName(), sessionIntent.getComponent().getClassName());
        return sessionIntent;
    }

    private static String post(String path, String body) throws IOException {
        // The URL is built from StubServer.baseUrl, and the same port is used in every test, as
        // setUp fixed it.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.baseUrl() + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getInputStream reads the whole reply body, and throws an IOException if the server
        // answers with an error status.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<JsonObject> sent(String path, String method) {
        List<JsonObject> bodies = new ArrayList<>();
        for (StubRequest request : StubServer.current().requests()) {
            // The path is matched with contains, so any path that includes the fragment counts,
            // such as every step under identhub/sessions/.
            if (request.method.equals(method) && request.path.contains(path)) {
                bodies.add(request.jsonObject());
            }
        }
        return bodies;
    }
}
