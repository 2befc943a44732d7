package com.samsung.android.spaycf.core;

import com.samsung.android.spaycf.appinterface.CardAttributes;

import java.util.ArrayList;

/**
 * Supplies a default for every attribute. List and string getters return null, getPanLen and
 * getPresentationMode return 0, and every flag returns false. A subclass overrides only what its
 * data source provides, so callers must handle null from the list and string getters.
 */
public abstract class BinAttributeBase
{
	/**
	 * The method returning the list of Features of the BIN_Range.
	 *
	 * @return Returns an ArrayList including {@link CardAttributes.Features}
	 */
	public ArrayList<CardAttributes.Features> getFeaturesList()
	{
		// The default is null, not an empty list, so callers must check for null before iterating.
		return null;
	}

	/**
	 * The method returning the list of Feature of the BIN_Range.
	 *
	 * @return Returns an ArrayList including {@link CardAttributes.Feature}
	 */
	public ArrayList<CardAttributes.Feature> getFeatureList()
	{
		return null;
	}

	/**
	 * The method returning the list of Partners of the BIN_Range.
	 *
	 * @return Returns an ArrayList including {@link CardAttributes.Partners}
	 */
	public ArrayList<CardAttributes.Partners> getPartnersList()
	{
		return null;
	}

	/**
	 * The method returning the type of the card.
	 *
	 * @return Returns the card type
	 */
	public String getCardType()
	{
		return null;
	}

	/**
	 * The method returning the Brand of the card.
	 *
	 * @return Returns the card brand
	 */
	public String getCardBrand()
	{
		return null;
	}

	/**
	 * The method returning the length of the PAN.
	 *
	 * @return Returns an int value of the PAN length
	 */
	public int getPanLen()
	{
		// A subclass that does not override this reports a PAN length of 0.
		return 0;
	}

	/**
	 * The method returning the local card network name of the card.
	 *
	 * @return Returns the local card network name, the card brand by default
	 */
	public String getLocalCardNetworkName()
	{
		// This calls the overridable getCardBrand, so a subclass that overrides only the brand
		// also has it reported here.
		return getCardBrand();
	}

	/**
	 * The method returning the scheme of the card.
	 *
	 * @return Returns the scheme
	 */
	public String getScheme()
	{
		return null;
	}

	/**
	 * The method returning the network type of the card.
	 *
	 * @return Returns the network type
	 */
	public String getNetworkType()
	{
		return null;
	}

	/**
	 * The method checking "not supported" flag for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see not supported or not
	 */
	public boolean isNotSupported()
	{
		// The base never marks a range as not supported; only an override can return true.
		return false;
	}

	/**
	 * The method checking "Issuing Date" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see "Issuing Date" is required or not.
	 */
	public boolean isIssuingDateRequired()
	{
		return false;
	}

	/**
	 * The method checking "Date Of Birth" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see "Date Of Birth" is required or not.
	 */
	public boolean isDateOfBirthRequired()
	{
		return false;
	}

	/**
	 * The method checking "Zip Code" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see "Zip Code" is required or not
	 */
	public boolean isZipRequired()
	{
		return false;
	}

	/**
	 * The method checking "Password" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "Password" is required or not
	 */
	public boolean isPasswordRequired()
	{
		return false;
	}


	/**
	 * The method checking "Card Holder Name" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "Card Holder Name" is required or not
	 */
	public boolean isHolderNameRequired()
	{
		return false;
	}

	/**
	 * The method checking "Expiry Date" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "Expiry Date" is required or not
	 */
	public boolean isExpiryRequired()
	{
		return false;
	}

	/**
	 * The method checking "Billing Info" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "Billing Info" is required or not
	 */
	public boolean isBillingInfoRequired()
	{
		return false;
	}

	/**
	 * The method checking "CVV" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "CVV" is required or not
	 */
	public boolean isCvvRequired()
	{
		return false;
	}

	/**
	 * The method checking "Phone Number" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "Phone Number" is required or not
	 */
	public boolean isPhoneNumberRequired()
	{
		return false;
	}

	/**
	 * The method checking "PIN" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "PIN" is required or not
	 */
	public boolean isPinRequired()
	{
		return false;
	}

	/**
	 * The method checking "CVV2" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "CVV2" is required or not
	 */
	public boolean isCvv2Required()
	{
		return false;
	}

	/**
	 * The method checking "Replenishment" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "Replenishment" is required or not
	 */
	public boolean isReplenishmentRequired()
	{
		return false;
	}

	/**
	 * The method checking "Card Holder Name" among the specific BIN_Range.
	 * Verifying the Card Holder Name is needed or not.
	 *
	 * @return Returns a boolean value to see the Card Holder Name is required or not during enrollment
	 */
	public boolean isVerifyingCardHolderNameRequired()
	{
		return false;
	}

	/**
	 * The method checking "Logging Issuer" for the specific BIN_Range.
	 *
	 * @return Returns a boolean value to see the "Logging Issuer" is required or not
	 */
	public boolean isLoggingIssuerRequired()
	{
		return false;
	}

	/**
	 * The method returning the presentation mode of the card.
	 *
	 * @return Returns an int value holding the presentation mode flags
	 */
	public int getPresentationMode()
	{
		// Zero means no mode bits are set.
		return 0;
	}
}
