/*
 * Lists the card store's cards for deletion. The list comes from CardManager when the adapter is
 * built and again on each refresh(), which redraws every row. Each row shows the card's nickname
 * or name and its art, decoded from the stored file at reduced size. Taps go to the
 * DeleteCardListener set through setListener; until one is set, taps do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import java.io.File;
import java.util.List;

/**
 * Watch delete screen: the cards of the card store in a row, each with its art, its name and a
 * delete button. A tap on the card or on delete goes to the listener.
 */
public class DeleteCardAdapter extends RecyclerView.Adapter<DeleteCardAdapter.CardViewHolder> {
    private static final String TAG = "DeleteCardAdapter";

    private final Context mContext;
    /**
     * Replaced whole on refresh(). The count methods and binding read whichever list is current,
     * so a change in the card store shows only after refresh().
     */
    private List<CardInfo> mCards;
    private DeleteCardListener mListener;

    public DeleteCardAdapter(Context context) {
        mContext = context;
        mCards = CardManager.getInstance().getCardList();
    }

    public void setListener(DeleteCardListener listener) {
        mListener = listener;
    }

    /** Reloads the cards from the card store and redraws the list. */
    public void refresh() {
        mCards = CardManager.getInstance().getCardList();
        AppLog.info(TAG, "refresh() - " + mCards.size() + " cards");
        notifyDataSetChanged();
    }

    public int getCardCount() {
        return mCards.size();
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_delete_card_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        final CardInfo card = mCards.get(position);
        // A non-empty nickname wins over the card name; an empty or null nickname falls back to
        // getCardName().
        String name = !TextUtils.isEmpty(card.getCardNickname()) ? card.getCardNickname() : card.getCardName();
        holder.cardName.setText(name);
        // A null bitmap clears the image, so a recycled row does not keep the art of the card it
        // showed before.
        holder.cardImage.setImageBitmap(loadCardArt(card));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time, not bind time, so it follows moves since
                    // binding. It can be NO_POSITION (-1) while the row is being removed.
                    mListener.onCardClicked(holder.getAdapterPosition());
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Unlike the card tap, delete hands over the CardInfo captured when the row
                    // was bound.
                    mListener.onDeleteCardClicked(card);
                }
            }
        });
    }

    /** The card's stored art scaled toward the card size, or null when the file is not there. */
    private Bitmap loadCardArt(CardInfo card) {
        String path = card.getCardArt();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels; that size sets the
        // sample size of the real decode below.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // CardArtUtils works out the sample size from the measured bounds and the card art
        // dimensions in pixels.
        options.inSampleSize = CardArtUtils.calculateInSampleSize(bounds,
                mContext.getResources().getDimensionPixelSize(R.dimen.watch_card_art_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.watch_card_art_height));
        return BitmapFactory.decodeFile(path, options);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cardImage;
        public final TextView cardName;
        public final View deleteButton;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.card_image);
            cardName = itemView.findViewById(R.id.card_name);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }
    }
}
