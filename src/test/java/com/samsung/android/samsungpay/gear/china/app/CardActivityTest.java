package com.samsung.android.samsungpay.gear.china.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.MainActivity;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.CardFinder;
import unnamed.CardImageLoader;
import unnamed.CardSettings;
import unnamed.ImageCacheConfig;
import unnamed.ResultNotifier;

/**
 * The China card pager (the start screen opens it for the China service type): it shows the
 * watch's cards after the two add pages, and a tap on a card with no default card set makes it
 * the default card, marked on its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class CardActivityTest {
    private static final String TRANSIT_AID = "A00000063201010510009156000014A1";

    @Test
    public void tappedCardBecomesTheDefaultCard() throws Exception {
        Application app = (Application) WatchHost.setUp();
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("cn");
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        app.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().putBoolean(ResultNotifier.KEY_SIGNED_IN, true).commit();
        // the card the phone added to the watch (state 1: created)
        app.getSharedPreferences(CardFinder.PREFS, Context.MODE_PRIVATE).edit().putString(CardFinder.KEY_CARDS,
                "[{\"aid\":\"" + TRANSIT_AID + "\",\"name\":\"Beijing transit\",\"type\":102,\"state\":1}]").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), open.getComponent().getClassName());

        CardActivity pager = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        RecyclerView pages = layOut(pager);
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.findViewHolderForAdapterPosition(2).itemView.performClick();
        for (int i = 0; i < 50 && CardSettings.getInstance().getDefaultCardAid() == null; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TRANSIT_AID, CardSettings.getInstance().getDefaultCardAid());
        pages = layOut(pager);
        View cardPage = pages.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(hasText(cardPage, app.getString(R.string.watch_default_card)));
    }

    @Test
    public void aPageReusedForACardWhoseArtIsLoadedKeepsThatArt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardImageLoader loader = new CardImageLoader(app, 100, 60);
        loader.addImageCache(new ImageCacheConfig.Builder(app, "image_cache"));
        String first = cardArt(app, "first.png");
        String second = cardArt(app, "second.png");
        String third = cardArt(app, "third.png");
        // The second card's art was shown before, so it is in memory.
        ImageView other = new ImageView(app);
        loader.loadImage(second, other);
        waitForArt(other);
        Bitmap secondArt = ((BitmapDrawable) other.getDrawable()).getBitmap();

        // A page starts loading the first card's art while the pager scrolls, then is reused for
        // the second card.
        ImageView page = new ImageView(app);
        loader.setPauseWork(true);
        loader.loadImage(first, page);
        loader.loadImage(second, page);
        ImageView last = new ImageView(app);
        loader.loadImage(third, last);
        loader.setPauseWork(false);
        waitForArt(last);

        assertSame(secondArt, ((BitmapDrawable) page.getDrawable()).getBitmap());
    }

    private static String cardArt(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void waitForArt(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    private static boolean hasText(View page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static RecyclerView layOut(CardActivity pager) {
        View screen = pager.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 450, 450);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = (RecyclerView) ((ViewPager2) pager.findViewById(R.id.cardlist_viewPager)).getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 450, 450);
        return pages;
    }
}
