/*
 * Displays the signature saved for one card and records whether one was found. setupView reads the
 * enrollment id from the "Enroll_Id" intent extra and fetches the stored bytes from
 * SignatureManager. If any are present it renders them with loadSignatureOnView and sets the
 * card's signature status to 1; a null or empty result sets it to 0. The done button just closes
 * the screen.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.signature;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.WbmpConvertor;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.SignatureManager;
import unnamed.WpLogger;

/**
 * Shows the stored signature of a card
 */
public class ViewSignatureActivity extends SpayBaseActivity {
    public static final String TAG = ViewSignatureActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logInfo(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_signature);
        setupView();
    }

    public final void setupView() {
        ActionBarHelper helper = getActionBarHelper();
        if(helper != null) {
            helper.setActionBarTitleText(getResources().getString(R.string.view_signature_menu));
        }
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String enrollmentId = getIntent().getStringExtra("Enroll_Id");
        byte[] signature = SignatureManager.getInstance().getSignature(enrollmentId);
        if (signature != null && signature.length > 0) {
            loadSignatureOnView(signature, (ImageView) findViewById(R.id.signatureView));
            SpayCardManager.getInstance().setSignatureStatus(enrollmentId, 1);
        } else {
            SpayCardManager.getInstance().setSignatureStatus(enrollmentId, 0);
        }
    }

    public final void loadSignatureOnView(byte[] bitmapSignature, ImageView signatureView) {
        WpLogger.logInfo(TAG, "loadSignatureOnView");

        if (bitmapSignature != null) {
            // The bytes are converted from the compressed form handled by WbmpConvertor; a null
            // result is only logged and the image view is left unchanged.
            Bitmap signature = WbmpConvertor.convertCompressedToBitmap(this, bitmapSignature);
            if (signature != null) {
                // Copies all but the last column and row: a 300x100 signature yields a 299x99
                // image.
                Bitmap trimmedSignature = Bitmap.createBitmap(signature, 0, 0, signature.getWidth() - 1, signature.getHeight() - 1);

                // Tint the black strokes with the signature colour
                Paint paint = new Paint();
                // Multiplying by black zeroes each colour channel and the added colour then fills
                // it, so every pixel drawn with this paint takes the signature colour while
                // keeping its own alpha.
                ColorFilter filter = new LightingColorFilter(Color.BLACK, ContextCompat.getColor(this, R.color.signature_color));
                paint.setColorFilter(filter);
                // The same bitmap object shown here is then painted over with the tinted original
                // through the canvas below.
                signatureView.setImageBitmap(trimmedSignature);

                Canvas canvas = new Canvas(trimmedSignature);

                canvas.drawBitmap(signature, 0, 0, paint);
            } else {
                WpLogger.logInfo(TAG, "bitmapSignature is null!");
            }
        }
    }
}
