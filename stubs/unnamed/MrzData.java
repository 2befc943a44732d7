// Stands in for the MRZ data base of the identity scan SDK, which no registry serves: what the
// machine-readable zone of a document was read into (e.g. ParsedMrtdMrz).
package unnamed;

public abstract class MrzData {
}
