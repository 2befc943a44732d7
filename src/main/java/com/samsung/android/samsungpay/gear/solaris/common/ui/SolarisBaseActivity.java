/*
 * Base activity that owns a lock policy manager and lets subclasses gate actions behind the lock
 * screen. onCreate creates the manager, each user interaction calls its onResume, activity results
 * reach it first, and onDestroy releases it. requireUnlock launches the lock activity with request
 * code 1358 and returns a subject that onActivityResult resolves with true or false.
 * runWithLoading combines subclass streams whose values map to Boolean, calling showLoading before
 * subscribing and hideLoading when the combination emits, fails or completes. Those subscriptions
 * live in disposables, which is cleared on every pause.
 */
package com.samsung.android.samsungpay.gear.solaris.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.common.lockpolicy.SolarisLockActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CheckableItem;
import unnamed.LockPolicyManager;
import unnamed.AndroidSchedulers;
import unnamed.DisposableStreamObserver;
import unnamed.Observable2;
import unnamed.CompositeDisposable;
import unnamed.Schedulers;
import unnamed.PublishSubject;

public class SolarisBaseActivity extends SpayBaseActivity implements CheckableItem {
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Non-null only while a lock screen launched by requireUnlock awaits its result. It is set
     * back to null once resolved or on destroy.
     */
    public PublishSubject<Boolean> pendingResultSubject;

    @Override
    public boolean isChecked() {
        return false;
    }

    /**
     * Returns an immediate true when not forced and lock policy is disabled; otherwise it starts
     * the lock screen. A second call before the result arrives replaces the subject, so only the
     * latest returned observable receives the outcome.
     */
    public Observable2<Boolean> requireUnlock(boolean isForced) {
        if (!isForced && !LockPolicyManager.isLockEnabled()) {
            return Observable2.just(Boolean.TRUE);
        }
        pendingResultSubject = PublishSubject.create();
        Intent intent = new Intent(MediatorHolder.getApplicationContext(), SolarisLockActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing lock screen forward instead of
        // stacking another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 1358);
        overridePendingTransition(0, 0);
        return pendingResultSubject;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setChecked(boolean checked) {
        // A true value shows the signed-out toast and closes this screen without animation. A
        // false value does nothing.
        if (checked) {
            Toast.makeText(this, R.string.solaris_signed_out_toast_message, Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSolarisLockManager != null) {
            mSolarisLockManager.onActivityResult(requestCode, resultCode, data);
        }
        // Any result other than RESULT_OK resolves to false, including the default cancel when the
        // lock screen finishes without setting a result.
        if (requestCode == 1358 && pendingResultSubject != null) {
            if (resultCode == RESULT_OK) {
                pendingResultSubject.onNext(Boolean.TRUE);
            } else {
                pendingResultSubject.onNext(Boolean.FALSE);
            }
            pendingResultSubject.onComplete();
            pendingResultSubject = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSolarisLockManager = new LockPolicyManager(this, this);
    }

    public void showLoading() {

    }

    public void hideLoading() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSolarisLockManager != null) {
            mSolarisLockManager.release(this);
            mSolarisLockManager = null;
        }
        disposables.dispose();
        if (pendingResultSubject != null) {
            // Completes a subject that is still waiting, so its subscribers terminate instead of
            // waiting on a destroyed activity.
            if (!pendingResultSubject.hasComplete()) {
                pendingResultSubject.onComplete();
            }
            pendingResultSubject = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here cancels runWithLoading subscriptions on each pause, so subclasses that
        // load in onResume resubscribe every time.
        disposables.clear();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (mSolarisLockManager != null) {
            mSolarisLockManager.onResume();
        }
    }

    @SuppressWarnings("unchecked")
    public void runWithLoading(Observable2<?>... observables) {
        // A null array returns before showLoading. Null entries are skipped, but loading is still
        // shown even if no entries remain.
        if (observables == null) {
            return;
        }
        List<Observable2> retryObservables = new ArrayList<>();
        for (Observable2<?> observable : observables) {
            if (observable == null) {
                continue;
            }
            retryObservables.add(observable);

        }
        showLoading();
        // Each combined emission is turned into a List of Boolean by toBooleanList. hideLoading
        // runs on every value, on error and on completion.
        disposables.add(Observable2.combineLatest(retryObservables, objects -> toBooleanList(objects))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableStreamObserver<List<Boolean>>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(List<Boolean> value) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                })
        );
    }

    /**
     * Casts each element to Boolean, so every combined source must emit Boolean values or a
     * ClassCastException is raised. A null array yields an empty list.
     */
    public static List toBooleanList(Object[] objects) {
        List<Boolean> result = new ArrayList<>();
        if (objects != null) {
            for (Object item :
                    objects) {
                result.add((Boolean) item);
            }
        }
        return result;
    }
}
