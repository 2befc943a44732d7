package unnamed;

import android.content.Context;

/**
 * Card art loader of the home tile's card module: the same files and memory cache as the card
 * list, so the card shown on home and in the list is read once.
 */
public class CardArtListener extends CardArtLoader {

    public CardArtListener(Context context) {
        super(context);
    }
}
