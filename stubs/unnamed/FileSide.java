// Stands in for the document side of the identity scan SDK, which no registry serves: which side
// of a document a scan step photographs.
package unnamed;

public enum FileSide {
    FRONT,
    BACK
}
