/*
 * Lets the user draw a signature with a finger, then converts the drawing and hands it both to
 * file storage and to the payment layer. onCreateView builds the screen: it places a
 * SignatureDrawingView in a container whose drawing cache later supplies the bitmap, calls
 * setupButtons to wire the two bottom buttons, and links a retry text that swaps in a blank
 * drawing view. A subclass reacts to the confirm button through onClick, assigns resultListener
 * and calls saveSignature, which runs storeSignature on a background scheduler. isEditing, set
 * only through setSignatureId, picks between finishing the host activity and advancing the
 * registration scenario.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.signature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.WbmpConvertor;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import unnamed.ActionBarHelper;
import unnamed.DisposableGroup;
import unnamed.ErrorCode2;
import unnamed.Observable2;
import unnamed.RequestState;
import unnamed.RxDisposable;
import unnamed.SchedulerProvider;
import unnamed.SignatureManager;
import unnamed.SpayCommonUtils;
import unnamed.ThemedFragment;
import unnamed.TtsLinkHelper;
import unnamed.WpLogger;

/**
 * Provides the base class for card signature functions
 */
public class RegSignatureBaseFragment extends ThemedFragment implements View.OnClickListener {
    public static final String TAG = RegSignatureBaseFragment.class.getSimpleName();

    public Button leftButton;

    /**
     * Assigned by setupButtons to the right button; it stays disabled until the drawing view
     * accepts a touch, and subclasses compare clicked views against it in onClick.
     */
    public View confirmButton;
    public ViewGroup signatureContainer;
    public SignatureDrawingView drawingView;
    /**
     * Its visibility doubles as the record that something has been drawn: the left button's touch
     * handler and onResume read it to decide whether confirm may be enabled.
     */
    public TextView retryView;
    public View rootView;
    /**
     * Holds the compressed signature from the last conversion that returned data; a conversion
     * that returns null leaves the earlier value in place.
     */
    public byte[] signatureBytes;

    /**
     * Enrollment id of the card being edited; only read when isEditing is true.
     */
    public String signatureId;
    public Activity hostActivity = null;
    public boolean isEditing = false;
    /**
     * Must be assigned before saveSignature, since storeSignature reports to it both for the
     * no-space case and through requestStoreUserSignature.
     */
    public PaymentOperation.ResultListener resultListener;

    /**
     * Collects the background subscriptions made by saveSignature so onDestroy can clear them.
     */
    public final DisposableGroup disposables = new DisposableGroup();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title is set on the action bar helper when the host provides one, and on the
        // activity in every case.
        hostActivity = getActivity();
        if (hostActivity instanceof SpayBaseActivity) {
            ActionBarHelper helper = ((SpayBaseActivity) hostActivity).getActionBarHelper();
            if(helper != null) {
                helper.setActionBarTitle(R.string.reg_signature_actionbar_title);
            }
        }
        hostActivity.setTitle(R.string.reg_signature_actionbar_title);

        rootView = inflater.inflate(R.layout.register_signature, container, false);

        signatureContainer = (ViewGroup) rootView.findViewById(R.id.card_signature);
        // Enabled so that getDrawingCache on this container can later return the drawn strokes as
        // a bitmap for saveSignature.
        signatureContainer.setDrawingCacheEnabled(true);

        // The anonymous subclass turns any accepted touch into UI state: confirm becomes usable
        // and the retry link appears. retryView is only assigned further down in this method,
        // hence the null check.
        drawingView = new SignatureDrawingView(hostActivity.getApplicationContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean returnValue = super.onTouchEvent(event);

                if (returnValue) {
                    confirmButton.setEnabled(true);
                    confirmButton.setActivated(true);
                    if (retryView != null) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                }
                return returnValue;
            }
        };
        signatureContainer.addView(drawingView);

        // Must run before the confirm calls below, because setupButtons is what assigns
        // confirmButton; calling them earlier would throw a NullPointerException.
        setupButtons();

        confirmButton.setEnabled(false);
        confirmButton.setActivated(false);

        confirmButton.setOnClickListener(this);

        retryView = (TextView) rootView.findViewById(R.id.signature_retry);
        // Tapping the retry link discards the current strokes through resetSignatureView.
        TtsLinkHelper helper = new TtsLinkHelper(retryView, 6);
        helper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSignatureView();
            }
        });
        helper.setTrackingInfo("153", "1534", -1, null);
        // Hidden until the first stroke; the drawing view's touch override shows it again.
        retryView.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Reads isEditing, so setSignatureId has to be called before the view is created for the
     * editing labels to apply. The ViewStub can only be found before its first inflation, so a
     * repeated call skips inflating and reuses the buttons already in the layout.
     */
    public void setupButtons() {
        ViewStub stub = (ViewStub)rootView.findViewById(R.id.two_button);
        if (stub != null) {
            stub.inflate();
        }

        leftButton = (Button) rootView.findViewById(R.id.left_button);

        // In registration the left button gets the "later" label; in editing the layout's own text
        // is kept.
        if (!isEditing) {
            hostActivity.getActionBar().setTitle(R.string.reg_signature_actionbar_title);
            hostActivity.setTitle(R.string.reg_signature_actionbar_title);

            leftButton.setText(R.string.later);
        }

        rootView.findViewById(R.id.register_bottom_button).setVisibility(View.GONE);

        confirmButton = rootView.findViewById(R.id.right_button);

        rootView.findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSignature();
            }
        });

        // While the left button is held, confirm is disabled; on release confirm returns only if
        // the retry link is visible, meaning a stroke exists. Returning false leaves the event
        // unconsumed, so the click listener above still runs.
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    confirmButton.setEnabled(false);
                    confirmButton.setActivated(false);
                    WpLogger.logInfo(logTag(), "later down");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (retryView != null && retryView.getVisibility() == View.VISIBLE) {
                        confirmButton.setEnabled(true);
                        confirmButton.setActivated(true);
                    }
                    WpLogger.logInfo(logTag(), "later up");
                }
                return false;
            }
        });

        // Mirror of the handler above: the left button is disabled while confirm is held and
        // re-enabled on release without any condition.
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftButton.setEnabled(false);
                    leftButton.setActivated(false);
                    WpLogger.logInfo(logTag(), "mConfirm down");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftButton.setEnabled(true);
                    leftButton.setActivated(true);
                    WpLogger.logInfo(logTag(), "mConfirm up");
                }
                return false;
            }
        });

        ((TextView) rootView.findViewById(R.id.reg_signature_title)).setText(R.string.reg_signature_title_new);
        ((TextView) rootView.findViewById(R.id.reg_sign_desc)).setText(R.string.reg_signature_desc_new);
    }

    /**
     * Switches the fragment into editing mode for an existing card; it must be called before
     * onCreateView for setupButtons to see it.
     */
    public void setSignatureId(String ssiid) {
        this.isEditing = true;
        this.signatureId = ssiid;
    }

    public static String logTag() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Store signature
     * @param ssiid enroll id
     * @param signDrawing output of View.getDrawingCache()
     */
    public void saveSignature(String ssiid, Bitmap signDrawing) {
        // The Boolean from storeSignature is not observed here; outcomes arrive only through
        // resultListener.
        RxDisposable disposable = Observable2.fromCallable(() -> {
            return storeSignature(signDrawing, ssiid);
        })
                .subscribeOn(SchedulerProvider.background())
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * Converts the bitmap, writes the result to a file, then sends it through PaymentOperation.
     * Returns FALSE only when the file step throws an IOException whose message contains "ENOSPC",
     * which is reported to resultListener as ErrorCode2.ERROR_MEMORY_FULL; other IOExceptions
     * there are dropped and the request still goes out.
     */
    private Boolean storeSignature(Bitmap signDrawing, String ssiid) {
        byte[] sign = new WbmpConvertor().getSignByteData(signDrawing, 3900);
        long signSize = 0;

        if (sign != null) {
            try {
                byte[] bitmapSignature = WbmpConvertor.decompress(sign);
                // signSize is the decompressed length and is sent alongside the compressed bytes;
                // it stays 0 if decompression throws.
                signSize = bitmapSignature.length;

                // The first four decompressed bytes are read as two big-endian 16-bit values, used
                // only in the log line. Example: bytes 0x01 0x2C give width 1 * 256 + 44 = 300.
                int width = (((int)bitmapSignature[0] & 0xff) << 8) | (bitmapSignature[1] & 0xff);
                int height = (((int)bitmapSignature[2] & 0xff) << 8) | (bitmapSignature[3] & 0xff);

                WpLogger.logInfo(TAG, "signatureStoreTask id " + ssiid + " size : " + sign.length + " [" + width + ":" + height + "]");
            } catch (IOException | DataFormatException e) {
                WpLogger.logDebug(TAG, "signatureStoreTask : " + e);
            }
            // Stored even when decompression threw, since the catch above only logs.
            signatureBytes = sign;
        } else {
            WpLogger.logDebug(TAG, "sigStoreTask, getSign is null");
        }

        try {
            // The status is set to 0 before the file write; ViewSignatureActivity later sets it to
            // 1 or 0 depending on whether a stored signature is found.
            SpayCardManager.getInstance().setSignatureStatus(ssiid, 0);
            SignatureManager.getInstance().saveSignatureToFile(signatureBytes, ssiid);
        } catch (IOException e) {
            if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                RequestState requestState = new RequestState();
                requestState.setCode(ErrorCode2.ERROR_MEMORY_FULL.getCode());
                resultListener.onFail(PaymentOperationStatus.EResult.FAILED, PaymentOperationStatus.EStatus.REQUEST_STORE_USER_SIGNATURE, 0, requestState);
                return Boolean.FALSE;
            }
        }

        PaymentOperation.getInstance().requestStoreUserSignature(ssiid, sign, signSize, resultListener);

        return Boolean.TRUE;
    }

    /**
     * Left button action. In registration it logs an event and moves the registration scenario
     * forward with nothing saved; in editing it just closes the host. The cast requires the host
     * to be a RegistrationActivity whenever isEditing is false.
     */
    public void closeSignature() {
        WpLogger.logInfo(TAG, "closeSignature : ");
        if (!isEditing) {
            SpayCommonUtils.logBigData("153", "1535", -1, null);
            ((RegistrationActivity) hostActivity).scenarioManager.proceed();
        } else {
            hostActivity.finish();
        }
    }

    /**
     * Replaces the drawing view with a fresh one, so all recorded points are dropped, and returns
     * the confirm button and retry link to their pre-stroke state. The new view carries the same
     * touch override as the one created in onCreateView.
     */
    public void resetSignatureView() {
        confirmButton.setEnabled(false);
        confirmButton.setActivated(false);

        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }

        signatureContainer.removeAllViews();
        signatureContainer.addView(new SignatureDrawingView(hostActivity.getApplicationContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean returnValue = super.onTouchEvent(event);

                if (returnValue) {
                    confirmButton.setEnabled(true);
                    confirmButton.setActivated(true);

                    if (retryView != null) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                }

                return returnValue;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the subscriptions collected by saveSignature before the fragment itself is torn
        // down.
        disposables.clear();

        super.onDestroy();
    }

    @Override
    public void onResume() {

        SpayCommonUtils.logBigDataEvent("153");

        super.onResume();

        // The views are null before onCreateView; once they exist, confirm is re-enabled only if a
        // stroke was drawn, while the left button is re-enabled in both branches.
        if (retryView != null && confirmButton != null && leftButton != null) {
            if (retryView.getVisibility() == View.VISIBLE) {
                confirmButton.setEnabled(true);
                confirmButton.setActivated(true);

                leftButton.setEnabled(true);
                leftButton.setActivated(true);
            } else {
                confirmButton.setEnabled(false);
                confirmButton.setActivated(false);

                leftButton.setEnabled(true);
                leftButton.setActivated(true);
            }
        }
    }

    /**
     * One touch sample; connected means a line is drawn to it from the previous sample, otherwise
     * it is drawn as a lone dot.
     */
    public static class DrawingPoint {
        public float x;
        public float y;
        public boolean connected;

        public DrawingPoint(float x, float y, boolean connected) {
            this.x = x;
            this.y = y;
            this.connected = connected;
        }
    }

    /**
     * Records touch samples in points and repaints them as lines and dots with a 10-pixel
     * anti-aliased stroke in the signature colour. Touch input can be switched off through
     * setTouchable.
     */
    public static class SignatureDrawingView extends View {
        public final Paint paint = new Paint();
        public final ArrayList<DrawingPoint> points;
        public boolean touchable = true;

        public SignatureDrawingView(Context context) {
            // Only the application context is passed to the View, so the view keeps no reference
            // to the activity.
            super(context.getApplicationContext());

            paint.setColor(context.getColor(R.color.signature_color));
            paint.setStrokeWidth(10.0F);
            paint.setAntiAlias(true);

            points = new ArrayList<>();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (points == null || points.size() == 0)
                return;

            int size = points.size();

            // Each connected point is joined to the one before it; ACTION_DOWN adds an unconnected
            // point, so every stroke starts with a dot.
            for (int count = 0; count < size; ++count) {
                if (points.get(count).connected)
                    canvas.drawLine(points.get(count - 1).x, points.get(count - 1).y, points.get(count).x,
                            points.get(count).y, paint);
                else
                    canvas.drawPoint(points.get(count).x, points.get(count).y, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // When touch is switched off the event is declined, so the fragment's overrides do not
            // enable confirm.
            if (!touchable)
                return false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    points.add(new DrawingPoint(event.getX(), event.getY(), false));
                    break;
                // All batched samples of the move are added as connected points; only when the
                // event carries none is its current position used.
                case MotionEvent.ACTION_MOVE:
                    final int historySize = event.getHistorySize();

                    if (historySize > 0) {
                        for (int i = 0; i < historySize; ++i) {
                            points.add(new DrawingPoint(event.getHistoricalX(i), event.getHistoricalY(i), true));
                        }
                    } else {
                        points.add(new DrawingPoint(event.getX(), event.getY(), true));
                    }
                    break;
            }
            // Every accepted action, ACTION_UP included, repaints and returns true, which the
            // fragment's overrides treat as a drawn stroke.
            invalidate();

            return true;
        }

        public void setTouchable(boolean aus) {
            touchable = aus;
        }
    }

}
