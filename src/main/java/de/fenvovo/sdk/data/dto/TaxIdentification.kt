/*
 * Pairs a country with a tax number, both required strings.
 */
package de.fenvovo.sdk.data.dto

data class TaxIdentification(val country: String, val number: String)
