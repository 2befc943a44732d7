package unnamed;

import androidx.lifecycle.LiveData;

/**
 * A screen that tells whether TalkBack (the screen reader) is on, so views can adapt.
 */
public interface TalkBackStateProvider {
    LiveData<Boolean> isEnableTalkBack();
}
