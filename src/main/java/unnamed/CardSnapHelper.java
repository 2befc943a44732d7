package unnamed;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps the card list to one card at a time.
 */
public class CardSnapHelper extends PagerSnapHelper {
}
