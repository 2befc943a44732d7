// Stands in for the MRZ validation rule type of the identity scan SDK, which no registry serves:
// a set of checks run over the data read from a document's machine-readable zone.
package unnamed;

import java.util.List;

public interface MrzValidationRule<E> {
    /** The errors found in the parsed MRZ; empty when it passes every check. */
    List<E> validate(MrzData parsedMrz);
}
