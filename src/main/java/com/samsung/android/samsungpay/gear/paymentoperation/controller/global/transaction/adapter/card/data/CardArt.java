/*
 * Abstract image description. toCardArtsApp copies its size, id and format, and loads the image
 * bytes from the application's assets at assetPath through the context held by MediatorHolder.
 * Read failures are printed and give null image bytes instead of an exception.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardArtsApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public abstract class CardArt {
    public String artFormat;
    public int width;
    public int height;
    public String artId;
    public String assetPath;

    public CardArtsApp toCardArtsApp() {
        CardArtsApp app = new CardArtsApp();
        app.setImage(readAssetBytes());
        app.setWidth(width);
        app.setHeight(height);
        app.setArtId(artId);
        app.setArtFormat(artFormat);

        return app;
    }

    /**
     * Returns null for an empty path or for an asset that cannot be opened. Throws
     * NullPointerException if no application context is set.
     */
    public final byte[] readAssetBytes() {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }

        Context context = MediatorHolder.getApplicationContext();
        Objects.requireNonNull(context, "It is not expected that context is null");

        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (inputStream == null) {
            return null;
        }

        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until read returns -1, so a 2500-byte asset takes three reads
        // of 1024, 1024 and 452 bytes.
        byte[] buf = new byte[1024];
        int len;

        try {
            while ((len = inputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }

            // If a read fails midway, bytes stays null, so partial content is never returned.
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, each in its own try, so a failure closing one
            // still lets the other close.
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }
}
