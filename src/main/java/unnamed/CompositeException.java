package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Several throwables reported as one, e.g. an error together with the error thrown by the callback
 * that was handling it. A CompositeException given as a part is flattened into its parts; a null
 * part is replaced by a NullPointerException.
 */
public final class CompositeException extends RuntimeException {

    private static final long serialVersionUID = 3026362227162912146L;

    private final List<Throwable> exceptions;

    public CompositeException(Throwable... exceptions) {
        this(exceptions == null
                ? Collections.<Throwable>singletonList(new NullPointerException("exceptions was null"))
                : Arrays.asList(exceptions));
    }

    public CompositeException(Iterable<? extends Throwable> errors) {
        super(null, null, false, true);
        Set<Throwable> deDupedExceptions = new LinkedHashSet<Throwable>();
        if (errors != null) {
            for (Throwable ex : errors) {
                if (ex instanceof CompositeException) {
                    deDupedExceptions.addAll(((CompositeException) ex).getExceptions());
                } else if (ex != null) {
                    deDupedExceptions.add(ex);
                } else {
                    deDupedExceptions.add(new NullPointerException("Throwable was null!"));
                }
            }
        } else {
            deDupedExceptions.add(new NullPointerException("errors was null"));
        }
        if (deDupedExceptions.isEmpty()) {
            throw new IllegalArgumentException("errors is empty");
        }
        this.exceptions = Collections.unmodifiableList(new ArrayList<Throwable>(deDupedExceptions));
        // The first part is the cause; the others are attached as suppressed so that a printed
        // stack trace shows all of them.
        initCause(this.exceptions.get(0));
        for (int i = 1; i < this.exceptions.size(); i++) {
            addSuppressed(this.exceptions.get(i));
        }
    }

    /**
     * @return the parts, in the order they were given, without duplicates
     */
    public List<Throwable> getExceptions() {
        return exceptions;
    }

    @Override
    public String getMessage() {
        return exceptions.size() + " exceptions occurred. ";
    }
}
