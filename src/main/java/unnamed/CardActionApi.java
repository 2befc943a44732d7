/*
 * Callback contract for starting an action and for requesting, updating or removing items named by
 * a string; results arrive through the two nested listener interfaces.
 */
package unnamed;

public interface CardActionApi {
    int startAction(int pendingAction, ResultListener resultListener);

    void updateItem(String pendingAction, String value);

    void removeItem(String pendingAction);

    int requestItem(String pendingAction, String value, ResponseListener responseListener);

    interface ResultListener {
        void onSuccess();

        void onFail();
    }

    interface ResponseListener {
        void onSuccess();

        void onError(ErrorCode2 cardError);
    }
}
