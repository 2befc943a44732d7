package unnamed;

import java.util.List;

/**
 * Told by CardFinder when the list of cards on the watch's secure element has been read.
 */
public interface CardDataListener {
    void onDataAvailable(List<CardInfo2> cardInfo2List);
}
