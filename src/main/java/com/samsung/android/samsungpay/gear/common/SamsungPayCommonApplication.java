/*
 * Sets up the process-wide application. An instance initializer registers a
 * CommonApplicationMediator with MediatorHolder before onCreate runs. onCreate installs the push
 * and pay log writers, starts the PaymentFrameworkApp wrapper, and listens for the mediator's
 * DESTROYED state to release the payment core. It also installs handleUncaughtException as the
 * RxJavaPlugins error handler. That handler ignores I/O and interrupt exceptions and passes
 * null-pointer, illegal-argument and illegal-state exceptions to the default handler.
 */
package com.samsung.android.samsungpay.gear.common;

import android.app.Application;

import com.samsung.android.samsungpay.gear.meditator.CommonApplicationMediator;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.spaycf.core.PaymentFrameworkApp;

import java.io.IOException;
import java.util.Objects;

import unnamed.AppUtils;
import unnamed.DeviceUtils;
import unnamed.FeatureFlags;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import unnamed.RestoreCardManager;
import unnamed.WpLogger;
import io.reactivex.exceptions.UndeliverableException;
import unnamed.RxJavaPlugins;

public class SamsungPayCommonApplication extends Application {
    public enum InitStatus {
        OK,
        AD,
        IV,
        RD
    }

    public static final String TAG = SamsungPayCommonApplication.class.getSimpleName();

    public static CommonApplicationMediator mediator = null;

    public static InitStatus status = InitStatus.OK;

    {
        // The instance initializer runs during construction, so onInit hands this application to
        // the mediator before the mediator is stored in MediatorHolder and before onCreate.
        CommonApplicationMediator mediator = new CommonApplicationMediator() {
            @Override
            public void onInit() {
                setApplication(SamsungPayCommonApplication.this);
            }

            @Override
            public void onRelease() {
            }
        };
        mediator.onInit();
        MediatorHolder.setMediator(mediator);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up log writers
        WpLogger.setPushLogWriter(AppUtils.getPushLogWriter(this));
        WpLogger.setPayLogWriter(DeviceUtils.getPayLogWriter(this));

        WpLogger.logVerbose(TAG, "onCreate()");

        // call PaymentFramework wrapper directly
        PaymentFrameworkApp.getInstance(this);

        // Acts only when the mediator reports DESTROYED; every other state is ignored.
        MediatorHolder.addListener(new MediatorHolder.StateChangeListener() {
            @Override
            public void onStateChanged(CommonApplicationMediator.AppState state) {
                if (state == CommonApplicationMediator.AppState.DESTROYED) {
                    // say bye to core at the app termination
                    PaymentOperation.getInstance().bye();
                    // hashCode() here resolves to the anonymous listener's own hash, not the
                    // application's.
                    PaymentOperation.getInstance().releaseCore(hashCode());
                    // Restore state is reset only when either import-card feature flag is on.
                    if (FeatureFlags.isEnabled("FEATURE_IMPORT_CARD")
                    || FeatureFlags.isEnabled("FEATURE_GLOBAL_IMPORT_CARD")) {
                        RestoreCardManager.getInstance(getApplicationContext()).resetRestoreState();
                    }
                }
            }
        });

        registerErrorHandler();
    }

    public static InitStatus getStatus() {
        return status;
    }

    public void registerErrorHandler() {
        RxJavaPlugins.setErrorHandler(throwable -> handleUncaughtException(throwable));
    }

    public static void handleUncaughtException(Throwable e) {
        // A null throwable is ignored.
        if (e == null) {
            return;
        }

        // unwrap the wrapper exceptions once
        if (e instanceof UndeliverableException || e instanceof OnErrorNotImplementedException) {
            // Only one wrapper layer is removed, so an UndeliverableException wrapping an
            // IOException is handled as that IOException and ignored.
            e = e.getCause();
        }

        // Logs the exception and its top stack frame before deciding how to handle it.
        WpLogger.logWarning(TAG, "Exception occurred at " + e + " at " + e.getStackTrace()[0]);
        if (e instanceof IOException) {
            // ignored
        } else if (e instanceof InterruptedException) {
            // ignored
        } else if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
            // Sent to the default uncaught-exception handler on the current thread, and
            // requireNonNull throws if none is set; exception types not listed here are only
            // logged.
            Objects.requireNonNull(Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
        } else if (e instanceof IllegalStateException) {
            Objects.requireNonNull(Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
        }
    }
}
