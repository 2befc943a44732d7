package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The dialog of the transit guide in which the user picks the default open-loop transit card
 * from the available cards. Only active cards can be picked (CardListAdapterImpl); the picked
 * card's enrollment id goes to the caller and the dialog closes.
 */
public class TransitConfigDialog {
    public final Context context;
    public final LayoutInflater inflater;
    private AlertDialog dialog;

    public TransitConfigDialog(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void showConfigDialog(List<CardInfo> cards, View anchor, Function1<? super String, Unit> onSelected) {
        dismiss();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        CardListAdapterImpl adapter = new CardListAdapterImpl();
        adapter.setTransitCardList(cards);
        adapter.setInfoClickListener((position, enrollmentId) -> {
            adapter.updateItem();
            dismiss();
            onSelected.invoke(enrollmentId);
            return Unit.INSTANCE;
        });
        list.setAdapter(adapter);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.transit_openloop_default_transit_card)
                .setView(list)
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                .create();
        if (anchor != null) {
            // The anchor is set before show, as the platform requires.
            PlatformSelector.setAnchor(dialog, anchor);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
