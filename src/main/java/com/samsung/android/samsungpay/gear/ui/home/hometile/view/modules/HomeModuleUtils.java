/*
 * Picks the localized title and description strings for the home screen's payment-card tile from
 * feature flags and the current country.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules;

import android.content.Context;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

import unnamed.FeatureFlags;

public class HomeModuleUtils {

    /**
     * With forCardTile, a count of 3 gives the number_of_cards text with 3, while 1 or 0 give
     * one_card. Without it, the count is ignored and an add-card prompt is chosen; the prompt is
     * credit-only and includes the app name when FEATURE_REMOVE_DEBIT_CARDS is on.
     */
    public static String getCardDescription(final Context context, final boolean forCardTile, final int cardCount) {
        return forCardTile ? (cardCount > 1 ? context.getString(R.string.number_of_cards, cardCount) : context.getString(R.string.one_card)) :
                (FeatureFlags.isEnabled("FEATURE_REMOVE_DEBIT_CARDS") ? String.format(context.getString(R.string.add_card_credit_only_desc_include_name), context.getString(R.string.spay_app_name)) : context.getString(R.string.add_card_credit_or_debit_desc_new));
    }

    /**
     * Hong Kong and Russia get the credit-and-debit title; every other country gets payment_cards.
     */
    public static String getCardTitle(final Context context) {
        return CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.HK, CountryISOSelector.Country.RU) ? context.getString(R.string.credit_debit_cards_title) : context.getString(R.string.payment_cards);
    }
}
