/*
 * A subtype of BaseDrawable that adds no members of its own.
 */
package unnamed;

public class ColoredDrawable extends BaseDrawable {
}
