// Stands in for the MRZ validation error type of the identity scan SDK, which no registry serves:
// what every kind of MRZ field error (e.g. DocumentValidationError) is.
package unnamed;

public interface MrzValidationError {
}
