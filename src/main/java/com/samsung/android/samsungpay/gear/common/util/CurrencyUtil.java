/*
 * Builds display text for currency codes and amounts. Country rules come from CountryISOSelector:
 * a current country of DE gives German number formatting, and VN gives US formatting with no
 * decimals on whole amounts, but only when no pattern is passed. A default-locale country of RU or
 * AE puts the symbol after the amount. The main path runs formatCurrencyAmount, then
 * formatCurrencyValue, which builds a printf pattern from the currency's default fraction digits,
 * then formatSignedAmount, formatWithPattern and applySymbolPosition. No state is kept between
 * calls.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

import unnamed.FeatureFlags;
import unnamed.Logger2;
import unnamed.SpayCommonUtils;

public class CurrencyUtil {

    /**
     * Returns a symbol only when isoCode equals the currency of the app locale; any other code
     * comes back as plain text. For example, with current country DE the locale is Germany, so EUR
     * gets the German-locale symbol while USD returns the text USD.
     */
    public static String getCurrencySymbol(String isoCode) {

        Locale locale = getAppLocale();

        java.util.Currency mCurrency;

        // Currency.getInstance throws for a locale without a usable country. The fallback uses the
        // first available locale for the current country code, or Locale.US if none matches. The
        // symbol is still looked up in the original locale.
        try {
            mCurrency = Currency.getInstance(locale);
        } catch (Exception e) {
            Logger2.logDebug("CurrencyUtil", "In CurrencyUtil.getCurrencySymbol, locale has an exception hence set locale with [getLocaleFromISOAlpha2]: " + e.getMessage());
            mCurrency = Currency.getInstance(LocaleUtil.findLocaleForCountry(CountryISOSelector.getCurrentCountryCode()));
        }

        String currencyCodeFromLocale = mCurrency.getCurrencyCode();

        Logger2.logAsVerbose("CurrencyUtil", "locale = " + locale + ", currency = " + mCurrency + ", currencyCodeFromLocale = " + currencyCodeFromLocale);

        if (!TextUtils.equals(currencyCodeFromLocale, isoCode)) {
            return isoCode;
        }

        String currencySymbol = mCurrency.getSymbol(locale);

        // These fixed symbols are reached only after the code matched the locale's currency, so
        // THB or TWD under another currency's locale still return the plain code.
        if ("THB".equals(isoCode)) {
            return "฿";
        } else if ("TWD".equals(isoCode)) { // always show 'NT$' for 'TWD'
            return "NT$";
        }

        return currencySymbol;
    }

    /**
     * Stops at the first locale of region whose currency equals currencyCode. With the flag off,
     * that locale's symbol is returned. With it on, the symbol is used only if the locale's
     * country equals the default locale's country. In every other case, including no match, the
     * code is returned unchanged.
     */
    public static String getSymbolForCurrency(String region, String currencyCode) {
        for (Locale locale : SpayCommonUtils.getLocalesByCountry(region)) {
            Currency c = java.util.Currency.getInstance(locale);
            if (TextUtils.equals(c.getCurrencyCode(), currencyCode)) {
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_USE_CURRENCY_CODE")) {
                    if (TextUtils.equals(locale.getCountry(), Locale.getDefault().getCountry())) {
                        currencyCode = c.getSymbol(locale);
                    }
                } else {
                    currencyCode = c.getSymbol(locale);

                }
                break;
            }
        }

        return currencyCode;
    }

    /**
     * Uses the symbol for the default locale. An unrecognised or empty code makes getInstance
     * throw, and the code itself is returned.
     */
    public static String getSymbolByCode(String currencyCode){
        try{
            return Currency.getInstance(currencyCode).getSymbol();
        }catch (Exception e){
            // unknown currency code: fall back to the code itself
        }
        return currencyCode;
    }

    // DE: German formatting regardless of the default locale
    public static Locale getAppLocale() {
        Locale mLocale = Locale.getDefault();

        if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.DE)) {
            mLocale = Locale.GERMANY;
        }
        if (mLocale.getCountry() == null) {
            Logger2.logDebug("CurrencyUtil", "Locale.getCountry() is null ");
        }
        if (mLocale.getVariant() == null) {
            Logger2.logDebug("CurrencyUtil", "Locale.getVariant() is null ");

        }

        return mLocale;
    }

    // VN: US formatting, no decimals for whole amounts
    // DE: German formatting
    public static String formatAmount(Double amount) {

        String RESULT_PREFIX = "%,.2f";
        Locale loc = Locale.getDefault();
        if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.VN)) {
            loc = Locale.US;
            // Hundredths of the absolute amount, modulo 100, are the cents. 1500.0 gives 150000 %
            // 100 = 0 and prints 1,500, while 1500.5 gives 50 and prints 1,500.50.
            double abs = (Math.abs(amount) * 100) % 100;
            if (abs <= 0.0)
                RESULT_PREFIX = "%,.0f";
        } else if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.DE)) {
            loc = Locale.GERMANY;
        }
        return String.format(loc, RESULT_PREFIX, amount);
    }

    public static String formatWithPattern(Double amount, String pattern) {
        if (TextUtils.isEmpty(pattern))
            return formatAmount(amount);

        Locale loc = Locale.getDefault();
        if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.DE)) {
            loc = Locale.GERMANY;
        }
        return String.format(loc, pattern, amount);
    }

    /**
     * USD with "12.34" gives 12.34 × 100 = 1234.0, returned as a Double without rounding. An
     * unknown code or unparsable value throws.
     */
    public static Double toMinorUnits(String currencyCode, String value) {
        Currency currency = java.util.Currency.getInstance(currencyCode);
        Double minorUnits = Math.pow(10, currency.getDefaultFractionDigits());
        Double minorAmount = Double.parseDouble(value);
        return minorAmount * minorUnits;
    }

    public static String formatMinorUnits(String currencyCode, long minorAmount) {
        int fraction = TextUtils.isEmpty(currencyCode) ? 0 : java.util.Currency.getInstance(currencyCode).getDefaultFractionDigits();
        double majorAmount = minorAmount / Math.pow(10, fraction);
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
        // Uses US symbols, no grouping, and at most two decimals with trailing zeros dropped. USD
        // 12345 prints 123.45 and 12300 prints 123.
        DecimalFormat df = new DecimalFormat("###.##", symbol);
        return df.format(majorAmount);
    }
    public static String getCurrencyPattern(String currencyCode) {
        // Writes a leading dash, then a dot and one dash per fraction digit. USD gives -.-- and
        // JPY gives -; the symbol is placed as in applySymbolPosition.
        int fractionDigits = TextUtils.isEmpty(currencyCode) ? 0 : java.util.Currency.getInstance(currencyCode).getDefaultFractionDigits();
        StringBuilder patternBuilder = new StringBuilder();
        patternBuilder.append('-');
        if (fractionDigits > 0) {
            patternBuilder.append('.');
        }
        for (int i = 0; i < fractionDigits; i++) {
            patternBuilder.append('-');
        }
        String symbol = CurrencyUtil.getSymbolByCode(currencyCode);

        boolean symbolfirst = !"RU".equalsIgnoreCase(Locale.getDefault().getCountry()) &&
                !"AE".equalsIgnoreCase(Locale.getDefault().getCountry());
        if (symbolfirst) {
            return symbol + " " + patternBuilder;
        }
        return patternBuilder + " " + symbol;
    }

    public static String formatCurrencyAmount(String currencyCode, long minorAmount){
        // USD 12345 becomes 123.45, whose String.valueOf text is formatted with %,.2f; -500
        // becomes -5.0 and goes through the negative branch below.
        int fraction = TextUtils.isEmpty(currencyCode) ? 0 : java.util.Currency.getInstance(currencyCode).getDefaultFractionDigits();
        double majorAmount = minorAmount / Math.pow(10, fraction);
        return formatCurrencyValue(currencyCode, String.valueOf(majorAmount));
    }
    public static String formatCurrencyValue(String currencyCode, String amount) {//ex: currencyCode="USD",amount="123.00"
        int fractionMin = TextUtils.isEmpty(currencyCode) ? 0 : java.util.Currency.getInstance(currencyCode).getDefaultFractionDigits();
        StringBuilder pattern = new StringBuilder();
        pattern.append("%,");
        pattern.append(".");
        pattern.append(fractionMin);
        pattern.append("f");//ex: pattern will be %,.2f
        String symbol = CurrencyUtil.getCurrencySymbol(currencyCode);

        return formatSignedAmount(symbol,amount,pattern.toString());
    }

    public static String formatSignedAmount(String symbol, String amount, String pattern) {
        // A negative amount is formatted from its absolute value, then prefixed with a minus and a
        // space before the symbol. So -5.0 becomes a minus, the symbol and 5.00, rather than a
        // minus inside the number.
        boolean isPlusOrMinus = (Double.parseDouble(amount) < 0);
        String amountReplaced;
        if (isPlusOrMinus) {
            amountReplaced = CurrencyUtil.formatWithPattern(Math.abs(Double.parseDouble(amount)), pattern);
        } else {
            amountReplaced = CurrencyUtil.formatWithPattern(Double.parseDouble(amount), pattern);
        }
        if (isPlusOrMinus) {
            return "- " + applySymbolPosition(symbol,amountReplaced);
        }
        return applySymbolPosition(symbol,amountReplaced);
    }
    /**
     * @param symbol ex: USD, or $
     * @param amount ex: 123.00
     */
    public static String applySymbolPosition(String symbol, String amount) {
        boolean symbolfirst = !"RU".equalsIgnoreCase(Locale.getDefault().getCountry())  &&
                !"AE".equalsIgnoreCase(Locale.getDefault().getCountry());
        if (symbolfirst) {
            return symbol + " " + amount;
        } else {
            return amount + " " + symbol;
        }

    }
}
