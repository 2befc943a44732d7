// Stands in for the flow modules of the identity session SDK (de.fenvovo identhub), which no
// registry serves. The SDK's screens are not here: a flow module sends the step it runs, with what
// its config (loaded by the host's LoadHook) says, to the hosted session, and the session's answer
// is the module's outcome.
package de.fenvovo.identhub.session;

import de.fenvovo.identhub.session.module.ModuleOutcome;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.koin.core.Koin;

import unnamed.GlobalKoin;
import unnamed.NavigationModule;

import static kotlin.jvm.JvmClassMappingKt.getKotlinClass;

/**
 * A flow module: loaded for a step, it runs that step against the session and hands back where
 * the session goes next.
 */
public class IdentHubFlow implements NavigationModule {
    private boolean loaded;

    /** What the module sends for its step; modules with a config add what it says. */
    protected JSONObject stepDetails(String step) throws JSONException {
        return new JSONObject().put("step", step);
    }

    /** The config the host registered in Koin for this module (see LoadHook). */
    protected static <T> T config(Class<T> type) {
        Koin koin = GlobalKoin.get();
        return koin.get(getKotlinClass(type), null, null);
    }

    @Override
    public int getNavigationResId() {
        // The stand-in has no navigation graph: the SDK's screens are not here.
        return 0;
    }

    @Override
    public void load() {
        loaded = true;
    }

    @Override
    public void unload() {
        loaded = false;
    }

    /** Runs the step at the session and turns the session's answer into the module's outcome. */
    public ModuleOutcome run(String sessionUrl, String step) {
        if (!loaded) {
            return new ModuleOutcome.Failure("module not loaded for step " + step);
        }
        try {
            JSONObject answer = request(sessionUrl + "/steps", stepDetails(step));
            if (answer.has("next_step")) {
                return new ModuleOutcome.NextStepOutcome(answer.getString("next_step"));
            }
            return new ModuleOutcome.Finished(answer.getString("identification_id"));
        } catch (IOException | JSONException | RuntimeException e) {
            // RuntimeException: the config the module reads was not registered for it.
            return new ModuleOutcome.Failure(e.getMessage());
        }
    }

    /** GET (body null) or POST to the session; the answer's JSON object. */
    public static JSONObject request(String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        text.write(buffer, 0, n);
                    }
                }
            }
            if (status >= 400) {
                throw new IOException("session answered " + status + ": " + text.toString("UTF-8"));
            }
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
