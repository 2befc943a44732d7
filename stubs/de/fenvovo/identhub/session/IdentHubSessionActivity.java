// Stands in for the session screen of the identity session SDK (de.fenvovo identhub), which no
// registry serves. It runs the session the way the SDK does: it registers the host's custom module
// (CustomSDKModule: the LoadHook), reads the session's next step from the session URL, resolves
// each step to its flow module (IdenthubModuleResolver), lets the LoadHook register the module's
// config, loads the module, runs its step and goes on with the module's outcome until the session
// ends; the end goes back as the result that StartIdenthubContract reads. Back cancels the session.
package de.fenvovo.identhub.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import de.fenvovo.identhub.session.module.CustomSDKModuleKt;
import de.fenvovo.identhub.session.module.IdenthubModuleResolver;
import de.fenvovo.identhub.session.module.ModuleOutcome;
import de.fenvovo.identhub.session.module.ResolvedModule;

import org.json.JSONObject;

import java.util.Collections;

import unnamed.GlobalKoin;
import unnamed.LoadHook;
import unnamed.NavigationModule;

import static kotlin.jvm.JvmClassMappingKt.getKotlinClass;

public class IdentHubSessionActivity extends Activity {
    private final IdenthubModuleResolver resolver = new IdenthubModuleResolver();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sessionUrl = getIntent().getStringExtra(StartIdenthubContract.EXTRA_SESSION_URL);
        GlobalKoin.get().loadModules(Collections.singletonList(CustomSDKModuleKt.getCustomSdkModule()), true);
        Thread session = new Thread(() -> {
            ModuleOutcome end = runSession(sessionUrl);
            main.post(() -> finishWith(end));
        }, "identhub-session");
        session.setDaemon(true);
        session.start();
    }

    private ModuleOutcome runSession(String sessionUrl) {
        ModuleOutcome outcome;
        try {
            JSONObject state = IdentHubFlow.request(sessionUrl, null);
            outcome = state.has("next_step")
                    ? new ModuleOutcome.NextStepOutcome(state.getString("next_step"))
                    : new ModuleOutcome.Finished(state.getString("identification_id"));
        } catch (Exception e) {
            return new ModuleOutcome.Failure(e.getMessage());
        }
        while (outcome instanceof ModuleOutcome.NextStepOutcome && !isFinishing()) {
            String nextStep = ((ModuleOutcome.NextStepOutcome) outcome).getNextStep();
            ResolvedModule resolved = resolver.resolve(nextStep);
            if (resolved instanceof ResolvedModule.Abort) {
                return new ModuleOutcome.Failure("Identification aborted");
            }
            if (!(resolved instanceof ResolvedModule.Module)) {
                return new ModuleOutcome.Failure("Unknown step " + nextStep);
            }
            String className = ((ResolvedModule.Module) resolved).getClassName();
            LoadHook hook = GlobalKoin.get().get(getKotlinClass(LoadHook.class), null, null);
            hook.loadBefore(className, nextStep);
            NavigationModule module = resolver.makeModule(className);
            if (!(module instanceof IdentHubFlow)) {
                return new ModuleOutcome.Failure("No module for step " + nextStep);
            }
            module.load();
            outcome = ((IdentHubFlow) module).run(sessionUrl, nextStep);
            module.unload();
        }
        return outcome;
    }

    private void finishWith(ModuleOutcome end) {
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        if (end instanceof ModuleOutcome.Finished) {
            data.putExtra(StartIdenthubContract.EXTRA_IDENTIFICATION_ID, ((ModuleOutcome.Finished) end).getIdentificationId());
            setResult(RESULT_OK, data);
        } else {
            String message = end instanceof ModuleOutcome.Failure ? ((ModuleOutcome.Failure) end).getErrorMessage() : String.valueOf(end);
            data.putExtra(StartIdenthubContract.EXTRA_ERROR_MESSAGE, message);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
