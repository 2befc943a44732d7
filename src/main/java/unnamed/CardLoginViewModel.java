/*
 * Exposes login-screen state to the UI through StateLiveData holders, each filled by a request to
 * the PayServiceClient singleton. Each getter creates its holder on the first call, starts a fresh
 * request on every call, and returns the same holder, which the success or error callback later
 * fills. All subscriptions go into one shared container that onCleared disposes. The last-user
 * result is kept in loggedIn and read through getLoggedIn.
 */
package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import java.util.Map;

public class CardLoginViewModel extends ViewModel {
    public static final String TAG = "qw2";
    public StateLiveData<String> cplc;
    public StateLiveData<Boolean> defaultCard;
    public StateLiveData<Boolean> lastUser;
    public final CompositeDisposable3 disposables = new CompositeDisposable3();
    /**
     * Starts as true and changes only when a checkLastUser request succeeds; an error leaves it
     * unchanged.
     */
    public boolean loggedIn = true;

    private void onDefaultCardError(Throwable th) {
        this.defaultCard.postValue(Boolean.FALSE);
    }

    private void onLastUserChecked(Boolean bool) {
        this.loggedIn = bool.booleanValue();
        // TRUE here means the check finished; the user's state itself is stored in loggedIn.
        this.lastUser.postValue(Boolean.TRUE);
    }

    private void onLastUserError(Throwable th) {
        this.lastUser.postValue(Boolean.FALSE);
    }

    private void onCplcLoaded(String loadedCplc) {
        // setValue works here because getCplc observes this result on the main thread.
        this.cplc.setValue(loadedCplc);
    }

    private void onCplcError(Throwable th) {
        this.cplc.setValue("");
    }

    /**
     * This subscription has no observeOn, so it may run off the main thread, hence postValue.
     * Example: {aid:"A1", cardName:"X"} stores the card and turns the switch on, aid "" stores the
     * card but leaves the switch alone, and a map with no aid key stores nothing; all three post
     * TRUE.
     */
    private void onDefaultCardLoaded(Map map) {
        if (map.containsKey("aid")) {
            String aid = (String) map.get("aid");
            CardPreferences.setDefaultCard(aid, (String) map.get("cardName"));
            if (!TextUtils.isEmpty(aid)) {
                CardPreferences.setDefaultCardSettingSwitchState(true);
            }
        }
        this.defaultCard.postValue(Boolean.TRUE);
    }

    public static void onDeviceLoginReported(Boolean result) {
        Logger2.logVerbose(TAG, "reportDeviceLoginInfo " + result);
    }

    public static void onDeviceLoginError(Throwable th) {
        Logger2.logVerbose(TAG, "reportDeviceLoginInfo Fail");
    }

    @Override
    public void onCleared() {
        Logger2.logVerbose(TAG, "onCleared called");
        this.disposables.dispose();
        super.onCleared();
    }

    public StateLiveData<Boolean> checkLastUser() {
        Logger2.logVerbose(TAG, "checkLastUser");
        if (this.lastUser == null) {
            this.lastUser = new StateLiveData<>();
        }
        // Each call adds a new subscription, so calling twice delivers two results to the same
        // holder.
        addDisposable(PayServiceClient.getInstance().checkLastUser().observeOn(UiSchedulers.mainThread()).subscribe(bool -> onLastUserChecked(bool), th -> onLastUserError(th)));
        return this.lastUser;
    }

    public StateLiveData<String> getCplc() {
        Logger2.logVerbose(TAG, "getCPLC");
        if (this.cplc == null) {
            this.cplc = new StateLiveData<>();
        }
        addDisposable(PayServiceClient.getInstance().getToken().observeOn(UiSchedulers.mainThread()).subscribe(loadedCplc -> onCplcLoaded(loadedCplc), th -> onCplcError(th)));
        return this.cplc;
    }

    public StateLiveData<Boolean> getDefaultCard() {
        Logger2.logVerbose(TAG, "getDefaultCard");
        if (this.defaultCard == null) {
            this.defaultCard = new StateLiveData<>();
        }
        addDisposable(PayServiceClient.getInstance().getProperties().subscribe(map -> onDefaultCardLoaded(map), th -> onDefaultCardError(th)));
        return this.defaultCard;
    }

    public boolean getLoggedIn() {
        return this.loggedIn;
    }

    public void reportDeviceLoginInfo() {
        addDisposable(PayServiceClient.getInstance().reportDeviceLoginInfo().subscribe(result -> onDeviceLoginReported(result), th -> onDeviceLoginError(th)));
    }

    public void addDisposable(DisposableResource disposable) {
        Logger2.logVerbose(TAG, "addDisposable called");
        this.disposables.add(disposable);
    }
}
