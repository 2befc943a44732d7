/*
 * Button that can paint an icon in its centre along with its text. With an icon set, onDraw shifts
 * the text right by half the icon width and draws the icon centred in the view. onMeasure then
 * grows the height so the icon plus vertical padding fits. Without an icon it measures and draws
 * as a plain button.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ActionBarButtonView extends Button {

    public int itemId;
    public Drawable actionIcon;

    public ActionBarButtonView(Context context) {
        super(context);
        // Minimum widths are cleared so the button can measure as narrow as its content.
        setMinimumWidth(0);
        setMinWidth(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (actionIcon == null) {
            super.onDraw(canvas);
        } else {
            canvas.save();
            // For example, a 24px-wide icon shifts the text 12px to the right.
            canvas.translate(actionIcon.getIntrinsicWidth() / 2f, 0f);
            super.onDraw(canvas);
            canvas.restore();
            canvas.save();
            // In a 100px-wide view with that icon, the x offset is 100/2 - 24/2 = 38; the integer
            // division happens before the float cast.
            canvas.translate(
                    (float) (getWidth() / 2 - actionIcon.getIntrinsicWidth() / 2),
                    (getHeight() - actionIcon.getIntrinsicHeight()) / 2f);
            actionIcon.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (actionIcon == null) {
            return;
        }
        setMeasuredDimension(
                getMeasuredWidth(),
                Math.max(
                        getMeasuredHeight(),
                        actionIcon.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom()));
    }

    public ActionBarButtonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setMinimumWidth(0);
        setMinWidth(0);
    }

    public void setActionIcon(int actionIconRes) {
        if (actionIconRes <= 0) {
            return;
        }
        Drawable drawable = getResources().getDrawable(actionIconRes);
        if (drawable != null) {
            // Bounds at the origin with the intrinsic size let onDraw place the icon purely by
            // translating the canvas.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.actionIcon = drawable;
        }
    }

    public void setActionIcon(Drawable icon) {
        if (icon == null) {
            return;
        }
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        this.actionIcon = icon;
    }

    public int getItemId() {
        return this.itemId;
    }

    public void setItemId(int id) {
        this.itemId = id;
    }

    /**
     * Only valid after an icon has been set, since actionIcon starts out null.
     */
    public void setTint(int color) {
        this.actionIcon.setTint(color);
    }
}
