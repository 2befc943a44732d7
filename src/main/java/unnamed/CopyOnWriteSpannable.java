package unnamed;

import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.stream.IntStream;

/**
 * A {@link Spannable} implementation that ensures writes are performed on a safe copy of the
 * underlying char sequence.
 *
 * <p>Reads are forwarded directly to the underlying char sequence, while the first write operation
 * triggers a copy when the copy policy asks for one.
 */
public class CopyOnWriteSpannable implements Spannable {

    public Spannable spannable; // the underlying char sequence
    /**
     * Set after the first write whether or not a copy was made, so the copy policy is consulted at
     * most once.
     */
    public boolean copied = false; // Whether the copy check has already run

    /**
     * Creates a new {@link CopyOnWriteSpannable}.
     *
     * @param spannable the {@link Spannable} to wrap.
     */
    public CopyOnWriteSpannable(Spannable spannable) {
        // A Spannable argument, including PrecomputedText, is wrapped as is and copied only on the
        // first write, if the policy asks.
        this.spannable = spannable;
    }

    /**
     * Wraps a copy of the given text.
     */
    public CopyOnWriteSpannable(CharSequence spannable) {
        // Non-Spannable text is copied at once, so writes never reach the caller's sequence.
        this.spannable = new SpannableString(spannable);
    }

    /**
     * Ensures writes don't occur on the original char sequence.
     */
    public final void ensureWritable() {
        Spannable spannable = this.spannable;
        boolean copied = this.copied;

        // The copy is made before any write, so text that needs a copy is never modified in place.
        if (!copied && createCopyPolicy().needsCopy(spannable)) {
            Spannable copy = new SpannableString(spannable);
            this.spannable = copy;
        }

        // Later writes skip the check and keep going to the same object.
        this.copied = true;
    }

    // Unwraps the current underlying char sequence.
    public Spannable unwrap() {
        // Before the first write this is the caller's original. After a write that needed a copy,
        // it is the copy.
        Spannable spannable = this.spannable;
        return spannable;
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // ensureWritable must run before this.spannable is read, since it may replace it.
        ensureWritable();
        Spannable spannable = this.spannable;
        spannable.setSpan(what, start, end, flags);
    }

    @Override
    public void removeSpan(Object what) {
        ensureWritable();
        Spannable spannable = this.spannable;
        spannable.removeSpan(what);
    }

    @Override
    public int getSpanStart(Object tag) {
        // Reads never trigger a copy, so they see the original until the first write.
        Spannable spannable = this.spannable;
        return spannable.getSpanStart(tag);
    }

    @Override
    public int getSpanEnd(Object tag) {
        Spannable spannable = this.spannable;
        return spannable.getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        return spannable.getSpanFlags(tag);
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return spannable.nextSpanTransition(start, limit, type);
    }

    @Override
    public char charAt(int index) {
        return spannable.charAt(index);
    }

    @Override
    public IntStream chars() {
        return CharSequenceStreams.charsOf(spannable);
    }

    @Override
    public IntStream codePoints() {
        return CharSequenceStreams.codePointsOf(spannable);
    }

    @Override
    public int length() {
        return spannable.length();
    }

    @Override
    public String toString() {
        return spannable.toString();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return spannable.subSequence(start, end);
    }

    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return spannable.getSpans(start, end, type);
    }

    // Creates the policy consulted on the first write.
    public static CopyPolicy createCopyPolicy() {
        return new PrecomputedCopyPolicy();
    }

    // Decides whether the underlying sequence must be copied before the first write.
    public static class CopyPolicy {
        public boolean needsCopy(CharSequence spannable) {
            // The base policy has no decision of its own: throw null raises a
            // NullPointerException, so only overriding subclasses are usable.
            throw null;
        }
    }

    // Copies precomputed text before it is written to.
    public static class PrecomputedCopyPolicy extends CopyPolicy {

        @Override
        public boolean needsCopy(CharSequence spannable) {
            // Only precomputed text is copied; any other Spannable is written in place.
            return spannable instanceof PrecomputedText || spannable instanceof androidx.core.text.PrecomputedTextCompat;
        }
    }

    // Forwards the stream methods of CharSequence.
    public static class CharSequenceStreams {
        /**
         * Forwards to the CharSequence default implementations.
         */
        public static IntStream charsOf(CharSequence seq) {
            return seq.chars();
        }

        public static IntStream codePointsOf(CharSequence seq) {
            return seq.codePoints();
        }
    }
}
