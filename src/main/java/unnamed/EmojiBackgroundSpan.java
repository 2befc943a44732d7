/*
 * Draws an emoji span, filling a background rectangle first when androidx.emoji2.text.c.b().i()
 * returns true. The rectangle runs from x to x plus the span width, between the top and bottom
 * bounds. The emoji is then drawn at baseline y over it, using the caller's paint.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public final class EmojiBackgroundSpan extends EmojiSpanBase {
	public static Paint backgroundPaint;

	public EmojiBackgroundSpan(EmojiMetadata emojiMetadata) {
		super(emojiMetadata);
	}

	/**
	 * Built on first call and kept in a static field, so every span shares one fill paint whose
	 * color is read only once.
	 */
	public static Paint getBackgroundPaint() {
		if (backgroundPaint == null) {
			backgroundPaint = new TextPaint();
			backgroundPaint.setColor(androidx.emoji2.text.c.b().c());
			backgroundPaint.setStyle(Paint.Style.FILL);
		}
		return backgroundPaint;
	}

	@Override
	public void draw(Canvas canvas, @SuppressLint({"UnknownNullness"}) CharSequence charSequence, int additionalStart, int additionalEnd, float x, int additionalTop, int y, int additionalBottom, Paint paint) {
		if (androidx.emoji2.text.c.b().i()) {
			canvas.drawRect(x, (float) additionalTop, x + ((float) getWidth()), (float) additionalBottom, getBackgroundPaint());
		}
		getEmoji().draw(canvas, x, (float) y, paint);
	}
}
