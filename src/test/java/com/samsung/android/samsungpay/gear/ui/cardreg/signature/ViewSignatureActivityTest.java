package com.samsung.android.samsungpay.gear.ui.cardreg.signature;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.samsung.android.samsungpay.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActivityRegistry;
import unnamed.SignatureManager;
import com.samsung.android.samsungpay.gear.common.util.WbmpConvertor;

/**
 * A card's stored signature, opened as the card detail opens it (the registry's signature screen
 * with the card's Enroll_Id): the kept signature is shown; a card without one shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewSignatureActivityTest {

    @Test
    public void showsTheSignatureKeptForTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept the way the signature screen keeps it: the drawing, converted and saved for the card.
        Bitmap drawing = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
        SignatureManager.getInstance().saveSignatureToFile(new WbmpConvertor().getSignByteData(drawing, 3900), "enr-7");

        Intent open = new Intent(app, ActivityRegistry.getInstance().viewSignatureActivity).putExtra("Enroll_Id", "enr-7");
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        ViewSignatureActivity screen = Robolectric.buildActivity(ViewSignatureActivity.class, open).setup().get();
        ImageView shown = screen.findViewById(R.id.signatureView);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);

        Intent other = new Intent(app, ActivityRegistry.getInstance().viewSignatureActivity).putExtra("Enroll_Id", "enr-8");
        ViewSignatureActivity none = Robolectric.buildActivity(ViewSignatureActivity.class, other).setup().get();
        assertNull(((ImageView) none.findViewById(R.id.signatureView)).getDrawable());
    }
}
