package unnamed;

/**
 * Told whether deleting a card (here a restored card) worked.
 */
public interface DeleteCardCallback {
    void onSuccess();

    void onFail();
}
