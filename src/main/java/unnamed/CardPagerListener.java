package unnamed;

/**
 * What the China card pager tells its screen: the add card page tapped (with the type of card to
 * add), a card tapped, its details tapped.
 */
public interface CardPagerListener {
    void onAddCardClick(int cardType);

    void onCardClick(CardInfo2 card);

    void onCardDetailClick(CardInfo2 card);
}
