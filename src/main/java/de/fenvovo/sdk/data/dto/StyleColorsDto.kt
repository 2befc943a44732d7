/*
 * Holds optional primary and secondary color strings, each with a dark variant.
 */
package de.fenvovo.sdk.data.dto

data class StyleColorsDto (
    val primary: String?,
    val primaryDark: String?,
    val secondary: String?,
    val secondaryDark: String?
)
