/*
 * Abstracts how a card view builds its background and sizes itself. Every method except
 * refreshPadding takes the CardViewHost it acts on, so radius, elevation, maximum elevation,
 * background colour, minimum size and padding are read and written per host rather than held by
 * the delegate.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardViewDelegate {
    void createBackground(CardViewHost host, Context context, ColorStateList colorStateList, float radius, float elevation, float maxElevation);

    ColorStateList getBackgroundColor(CardViewHost host);

    float getElevation(CardViewHost host);

    float getMaxElevation(CardViewHost host);

    float getMinHeight(CardViewHost host);

    float getMinWidth(CardViewHost host);

    float getRadius(CardViewHost host);

    void initializeBackground(CardViewHost host);

    void recalculatePadding(CardViewHost host);

    void refreshPadding();

    void setBackgroundColor(CardViewHost host, ColorStateList colorStateList);

    void setElevation(CardViewHost host, float value);

    void setMaxElevation(CardViewHost host, float value);

    void setRadius(CardViewHost host, float value);

    void updatePadding(CardViewHost host);
}
