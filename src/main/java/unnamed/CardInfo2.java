package unnamed;

/**
 * A card on the watch's secure element as the China card pager shows it: its AID, name, type
 * (101 door key, 102 transit card), state (CardState.getValue()), whether it is a blank card
 * still to be written,
 * and the path of its card art.
 */
public class CardInfo2 {
    private final String mAid;
    private final String mName;
    private final int mCardType;
    private final boolean mBlankCard;
    private final String mImagePath;
    private int mState;

    public CardInfo2(String aid, String name, int cardType, int state, boolean blankCard, String imagePath) {
        mAid = aid;
        mName = name;
        mCardType = cardType;
        mState = state;
        mBlankCard = blankCard;
        mImagePath = imagePath;
    }

    public String getAid() {
        return mAid;
    }

    public String getName() {
        return mName;
    }

    public int getCardType() {
        return mCardType;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public boolean isBlankCard() {
        return mBlankCard;
    }
}
