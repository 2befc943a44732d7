package unnamed;

import com.samsung.android.samsungpay.gear.rewards.global.model.Policy;

/**
 * View of the policy screen.
 */
public interface PolicyView extends LoadingErrorView {
    /**
     * Shows the loading state.
     */
    void showLoading2();

    /**
     * Shows the error state.
     */
    void showError();

    /**
     * Shows the given policy.
     */
    void showPolicy(final Policy policy);
}
