// Stands in for the step metadata type of the identity scan SDK, which no registry serves: when
// and where a scan step's picture was taken.
package unnamed;

import java.util.Date;

import kotlin.Pair;

public interface ScannerStepMetadata {
    Date getTimestamp();

    Pair<Double, Double> getLocation();
}
