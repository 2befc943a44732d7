package unnamed;

/**
 * Callback that receives two int bounds, maskStart and maskEnd, when a size change is reported.
 */
public interface SizeChangedListener {
    void onSizeChanged(int maskStart, int maskEnd);
}
