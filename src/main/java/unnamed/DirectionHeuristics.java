/*
 * Decides whether a run of characters should be laid out right-to-left: matches returns true for
 * RTL. Each heuristic pairs an optional scanning algorithm with a fallback boolean. The algorithm
 * classifies characters through Character.getDirectionality and reports 0 for RTL, 1 for LTR or 2
 * for no decision. The fallback is used when the algorithm is absent or reports 2. FirstStrong
 * takes the first strong character, counting embedding and override marks, while AnyStrong hunts
 * for a character of one particular direction. The public constants are preset combinations built
 * once and shared.
 */
package unnamed;

import java.util.Locale;

public final class DirectionHeuristics {
    public static final CharRangeMatcher FIRST_STRONG_LTR;
    public static final CharRangeMatcher FIRST_STRONG_RTL;
    public static final CharRangeMatcher LOCALE;
    /**
     * LTR and RTL carry no algorithm, so after the argument checks in matches they return their
     * fixed value without reading the text.
     */
    public static final CharRangeMatcher LTR = new FixedDirection(null, false);
    public static final CharRangeMatcher RTL = new FixedDirection(null, true);
    /**
     * Any right-to-left character makes the range RTL; otherwise the answer is false, whether or
     * not an LTR character was seen.
     */
    public static final CharRangeMatcher ANY_STRONG_LTR = new FixedDirection(AnyStrong.RTL_INSTANCE, false);

    public static class FirstStrong implements DirectionAlgorithm {
        public static final FirstStrong INSTANCE = new FirstStrong();

        @Override // unnamed.DirectionHeuristics.DirectionAlgorithm
        public int resolve(CharSequence charSequence, int i, int i2) {
            // 2 means no strong character yet; the loop stops at the first character classified 0
            // or 1, so an empty or all-neutral range returns 2.
            int iClassifyFirstStrong = 2;
            for (int i3 = i; i3 < i + i2 && iClassifyFirstStrong == 2; i3++) {
                iClassifyFirstStrong = DirectionHeuristics.classifyDirectionalityOrFormat(Character.getDirectionality(charSequence.charAt(i3)));
            }
            return iClassifyFirstStrong;
        }
    }

    public static class AnyStrong implements DirectionAlgorithm {
        public static final AnyStrong RTL_INSTANCE = new AnyStrong(true);
        public final boolean defaultRtl;

        public AnyStrong(boolean z) {
            this.defaultRtl = z;
        }

        @Override // unnamed.DirectionHeuristics.DirectionAlgorithm
        public int resolve(CharSequence charSequence, int i, int i2) {
            int i3 = i + i2;
            boolean z = false;
            for (int i4 = i; i4 < i3; i4++) {
                int iClassifyDirectionality = DirectionHeuristics.classifyDirectionality(Character.getDirectionality(charSequence.charAt(i4)));
                // With defaultRtl true, the first RTL character returns 0 at once and an LTR
                // character only sets z; with defaultRtl false the roles swap. Neutral characters
                // hit continue and never set z.
                if (iClassifyDirectionality != 0) {
                    if (iClassifyDirectionality != 1) {
                        continue;
                    }
                    if (!this.defaultRtl) {
                        return 1;
                    }
                } else if (this.defaultRtl) {
                    return 0;
                }
                z = true;
            }
            // Example with defaultRtl true: "abc" sets z and yields 1, while "123" (European
            // numbers, class 2) yields 2.
            return z ? this.defaultRtl ? 1 : 0 : 2;
        }
    }

    public static abstract class DirectionHeuristic implements CharRangeMatcher {
        public final DirectionAlgorithm algorithm;

        public DirectionHeuristic(DirectionAlgorithm directionAlgorithm) {
            this.algorithm = directionAlgorithm;
        }

        public abstract boolean defaultIsRtl();

        /**
         * Maps the algorithm code: 0 gives true, 1 gives false, and anything else falls back to
         * defaultIsRtl().
         */
        public final boolean resolveRtl(CharSequence charSequence, int i, int i2) {
            int iResolve = this.algorithm.resolve(charSequence, i, i2);
            if (iResolve != 0) {
                return iResolve != 1 ? defaultIsRtl() : false;
            }
            return true;
        }

        @Override // unnamed.CharRangeMatcher
        public boolean matches(CharSequence charSequence, int i, int i2) {
            // Written as length - i2 < i rather than i + i2 > length so large arguments cannot
            // overflow int; a range ending exactly at the end of the text is accepted.
            if (charSequence == null || i < 0 || i2 < 0 || charSequence.length() - i2 < i) {
                throw new IllegalArgumentException();
            }
            DirectionAlgorithm directionAlgorithm = this.algorithm;
            return directionAlgorithm == null ? defaultIsRtl() : resolveRtl(charSequence, i, i2);
        }
    }

    public interface DirectionAlgorithm {
        int resolve(CharSequence charSequence, int i, int i2);
    }

    public static class FixedDirection extends DirectionHeuristic {
        public final boolean rtlDefault;

        public FixedDirection(DirectionAlgorithm directionAlgorithm, boolean z) {
            super(directionAlgorithm);
            this.rtlDefault = z;
        }

        @Override // unnamed.DirectionHeuristics.DirectionHeuristic
        public boolean defaultIsRtl() {
            return this.rtlDefault;
        }
    }

    public static class LocaleDirection extends DirectionHeuristic {
        public static final LocaleDirection INSTANCE = new LocaleDirection();

        public LocaleDirection() {
            super(null);
        }

        @Override // unnamed.DirectionHeuristics.DirectionHeuristic
        public boolean defaultIsRtl() {
            // Reads Locale.getDefault() on every call, so a later locale change affects later
            // results; this heuristic never inspects the text itself.
            return LayoutDirections.fromLocale(Locale.getDefault()) == 1;
        }
    }

    static {
        FirstStrong firstStrong = FirstStrong.INSTANCE;
        FIRST_STRONG_LTR = new FixedDirection(firstStrong, false);
        FIRST_STRONG_RTL = new FixedDirection(firstStrong, true);
        LOCALE = LocaleDirection.INSTANCE;
    }

    /**
     * Maps getDirectionality values: LEFT_TO_RIGHT (0) becomes 1, RIGHT_TO_LEFT (1) and
     * RIGHT_TO_LEFT_ARABIC (2) become 0, and all others become 2.
     */
    public static int classifyDirectionality(int i) {
        if (i != 0) {
            return (i == 1 || i == 2) ? 0 : 2;
        }
        return 1;
    }

    // Like classifyDirectionality, but also treats the embedding and override format characters as strong
    public static int classifyDirectionalityOrFormat(int i) {
        if (i != 0) {
            if (i == 1 || i == 2) {
                return 0;
            }
            // LEFT_TO_RIGHT_EMBEDDING and OVERRIDE (14, 15) count as LTR; RIGHT_TO_LEFT_EMBEDDING
            // and OVERRIDE (16, 17) count as RTL.
            switch (i) {
                case 14:
                case 15:
                    return 1;
                case 16:
                case 17:
                    return 0;
                default:
                    return 2;
            }
        }
        return 1;
    }
}
