/*
 * Wraps a required StyleColorsDto as the colors of a style.
 */
package de.fenvovo.sdk.data.dto

data class StyleDto(
    val colors: StyleColorsDto
)
