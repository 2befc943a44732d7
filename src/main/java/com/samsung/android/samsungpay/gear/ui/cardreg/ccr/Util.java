/*
 * Static helpers for the card-capture screens. openCamera checks device policy before handing off
 * to the shared CameraHolder. unbindView walks a view tree and detaches listeners, animations and
 * drawables from each view and its children. requireTrue asserts a condition, and initResources
 * stores a Resources reference in a static field for other code to read. That field stays null
 * until initResources has been called.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import unnamed.WpLogger;

public class Util {
    @SuppressWarnings("deprecation")
    public static Camera openCamera(Activity activity, int cameraId) throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        // Passing null asks whether any device admin has disabled the camera.
        if (dpm.getCameraDisabled(null)) {
            throw new Exception();
        } else {
            try {
                return CameraHolder.getInstance().openCamera(cameraId);
            } catch (Exception e) {
                if ("eng".equals(Build.TYPE)) {
                    throw new RuntimeException("openCamera failed", e);
                }
                throw e;
            }
        }
    }

    /**
     * A null view is ignored. The recursion goes depth-first, so children are cleared before their
     * parent is emptied.
     */
    public static void unbindView(View view) {
        if (view == null) {
            return;
        }
        // Listener and animation clearing sits inside a try, so a failure is only logged and the
        // drawable and child cleanup below still runs.
        try{
            view.setOnCreateContextMenuListener(null);
            view.setOnFocusChangeListener(null);
            view.setOnKeyListener(null);
            view.setOnLongClickListener(null);
            view.setOnTouchListener(null);
            // AdapterView rejects setOnClickListener by throwing, so it only has its item-click
            // listener cleared here.
            if (view instanceof android.widget.AdapterView<?>) {
                ((android.widget.AdapterView<?>) view).setOnItemClickListener(null);
            }
            else
            {
                view.setOnClickListener(null);
            }

            view.clearAnimation();
            view.setAnimation(null);

        } catch(Exception e){
            WpLogger.logDebug("Util", "unbindView - ERROR"+e);
        }

        Drawable background = view.getBackground();
        if (background != null) {
            // Clearing the callback stops the drawable from holding a reference back to this view.
            background.setCallback(null);
            view.setBackground(null);
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            viewGroup.setOnHierarchyChangeListener(null);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindView(viewGroup.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, because its children come from its adapter, so
            // it only has its item listeners cleared.
            if (view instanceof android.widget.AdapterView<?>) {
                ((android.widget.AdapterView<?>) view).setOnItemClickListener(null);
                ((android.widget.AdapterView<?>) view).setOnItemLongClickListener(null);
                ((android.widget.AdapterView<?>) view).setOnItemSelectedListener(null);
            } else {
                viewGroup.removeAllViews();
            }
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable image = imageView.getDrawable();
            if (image != null) {
                image.setCallback(null);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * This throws whether or not JVM assertions are enabled.
     */
    public static void requireTrue(boolean result) {
        if (!result) throw new AssertionError();
    }

    public static void initResources(Context context) {
        resources = context.getResources();
    }

    public static Resources resources;
}
