/*
 * Builds spliterators that turn one sequence into another lazily. rangeSpliterator maps each index
 * from 0 to count-1 through an IntFunction, and mapSpliterator applies a Function to each element
 * of an existing spliterator. Both wrap a source spliterator and forward advancing, splitting and
 * size estimates to it, converting elements only as they reach the consumer, and split-off parts
 * are wrapped the same way so they stay mapped.
 */
package unnamed;

import java.util.Comparator;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.stream.IntStream;

public final class SpliteratorUtils {
    public static <T> Spliterator<T> rangeSpliterator(int count, int additionalCharacteristics, IntFunction<T> mainTypeAdapter) {
        return rangeSpliteratorWithComparator(count, additionalCharacteristics, mainTypeAdapter, null);
    }

    public static <T> Spliterator<T> rangeSpliteratorWithComparator(int count, final int additionalCharacteristics,
                                                                    final IntFunction<T> mainTypeAdapter,
                                                                    final Comparator<? super T> comparator) {
        if (comparator != null) {
            // A comparator only has meaning for sorted output, so passing one without the SORTED
            // flag fails this argument check.
            Preconditions3.checkArgument((additionalCharacteristics & Spliterator.SORTED) != 0);
        }

        class RangeSpliterator implements Spliterator<T> {
            public final Spliterator.OfInt source;

            public RangeSpliterator(Spliterator.OfInt source) {
                this.source = source;
            }

            @Override
            public boolean tryAdvance(Consumer<? super T> action) {
                // Each index is converted only when the source advances, so the adapter runs once
                // per element consumed; index 2, for example, becomes mainTypeAdapter.apply(2).
                return source.tryAdvance((IntConsumer) (int i) -> {
                    action.accept(mainTypeAdapter.apply(i));
                });
            }

            @Override
            public void forEachRemaining(Consumer<? super T> action) {
                source.forEachRemaining((IntConsumer) (int i) -> {
                    action.accept(mainTypeAdapter.apply(i));
                });
            }

            @Override
            public Spliterator<T> trySplit() {
                Spliterator.OfInt split = source.trySplit();
                // The split-off sub-range is wrapped with the same adapter so both halves produce
                // mapped elements; null means the source declined to split.
                return (split == null) ? null : new RangeSpliterator(split);
            }

            @Override
            public long estimateSize() {
                return source.estimateSize();
            }

            @Override
            public int characteristics() {
                // An index range has an exact size that holds across splits and yields its indexes
                // in order, so these flags are always added to the caller's own.
                return additionalCharacteristics | Spliterator.SUBSIZED | Spliterator.SIZED |
                        Spliterator.ORDERED;
            }

            @Override
            public Comparator<? super T> getComparator() {
                // Follows the Spliterator contract that a comparator may be requested only when
                // SORTED is reported; a null comparator with SORTED means natural ordering.
                if (!hasCharacteristics(Spliterator.SORTED)) {
                    throw new IllegalStateException();
                }
                return comparator;
            }
        }
        // For example, a count of 3 yields elements for indexes 0, 1 and 2, and a count of 0 or
        // less yields an empty spliterator.
        return new RangeSpliterator(IntStream.range(0, count).spliterator());
    }

    public static <InElementT, OutElementT> Spliterator<OutElementT> mapSpliterator(
            final Spliterator<InElementT> source,
            final Function<? super InElementT, ? extends OutElementT> mapper) {
        Preconditions3.checkNotNull(source);
        Preconditions3.checkNotNull(mapper);

        return new Spliterator<OutElementT>() {
            @Override
            public boolean tryAdvance(Consumer<? super OutElementT> action) {
                return source.tryAdvance((InElementT fromElement) -> {
                    action.accept(mapper.apply(fromElement));
                });
            }

            @Override
            public void forEachRemaining(Consumer<? super OutElementT> action) {
                source.forEachRemaining((InElementT fromElement) -> {
                    action.accept(mapper.apply(fromElement));
                });
            }

            @Override
            public Spliterator<OutElementT> trySplit() {
                Spliterator<InElementT> split = source.trySplit();
                // Calls itself on the split-off part so that it is mapped with the same function.
                return (split != null) ? mapSpliterator(split, mapper) : null;
            }

            @Override
            public long estimateSize() {
                return source.estimateSize();
            }

            @Override
            public int characteristics() {
                // Mapping can create nulls, duplicates or a different order, so NONNULL, DISTINCT
                // and SORTED are dropped while the other flags pass through.
                return source.characteristics() & ~(Spliterator.NONNULL | Spliterator.SORTED | Spliterator.DISTINCT);
            }
        };
    }

}
