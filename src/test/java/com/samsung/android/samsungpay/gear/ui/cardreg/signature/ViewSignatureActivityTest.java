package com.samsung.android.samsungpay.gear.ui.cardreg.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.samsung.android.samsungpay.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActivityRegistry;
import unnamed.SignatureManager;
import com.samsung.android.samsungpay.gear.common.util.WbmpConvertor;

/**
 * A card's stored signature, opened as the card detail opens it (the registry's signature screen
 * with the card's Enroll_Id): the kept signature is shown; a card without one shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewSignatureActivityTest {

    @Test
    public void showsTheSignatureKeptForTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept the way the signature screen keeps it: a stroke drawn on the pad (the sign area's
        // size), converted and saved for the card.
        int width = app.getResources().getDimensionPixelSize(R.dimen.register_signature_sign_area_width);
        int height = app.getResources().getDimensionPixelSize(R.dimen.register_signature_sign_area_height);
        Bitmap drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas pad = new Canvas(drawing);
        pad.drawColor(Color.BLACK);
        Paint pen = new Paint();
        pen.setColor(app.getColor(R.color.signature_color));
        pen.setStrokeWidth(10.0F);
        pad.drawLine(10, 10, 60, 30, pen);
        SignatureManager.getInstance().saveSignatureToFile(new WbmpConvertor().getSignByteData(drawing, 3900), "enr-7");

        Intent open = new Intent(app, ActivityRegistry.getInstance().viewSignatureActivity).putExtra("Enroll_Id", "enr-7");
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        ViewSignatureActivity screen = Robolectric.buildActivity(ViewSignatureActivity.class, open).setup().get();
        ImageView shown = screen.findViewById(R.id.signatureView);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
        // As drawn: the sign area (less its last column and row), the stroke in the signature
        // colour, the pad around it clear.
        Bitmap image = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(width - 1, image.getWidth());
        assertEquals(height - 1, image.getHeight());
        assertEquals(app.getColor(R.color.signature_color), image.getPixel(35, 20));
        assertEquals(Color.TRANSPARENT, image.getPixel(250, 120));

        Intent other = new Intent(app, ActivityRegistry.getInstance().viewSignatureActivity).putExtra("Enroll_Id", "enr-8");
        ViewSignatureActivity none = Robolectric.buildActivity(ViewSignatureActivity.class, other).setup().get();
        assertNull(((ImageView) none.findViewById(R.id.signatureView)).getDrawable());
    }
}
