package unnamed;

import com.samsung.android.samsungpay.gear.service.define.CardArt;

import java.util.ArrayList;

/**
 * A card as the phone describes it to the watch; CardInfo and ImportCardInfo are built from it.
 */
public interface CardDetails {
    String getCardReference();

    String getCardLastFour();

    String getCardName();

    String getBrandName();

    String getCardTr();

    String getExpiryMonth();

    String getExpiryYear();

    String getProvisionedTimestamp();

    String getCardTag();

    String getCardType();

    String getCardDisplayName();

    String getImportCardType();

    ArrayList<CardArt> getCardArtsList();

    int getForegroundColor();
}
