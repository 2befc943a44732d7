/*
 * Holds three Int values for a slide's image, title and description.
 */
package unnamed

data class Slide(
    val image: Int,
    val title: Int,
    val description: Int
)
