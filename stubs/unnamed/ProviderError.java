// Stands in for the provider validation errors of the identity session SDK, which no registry
// serves: which field of a provider (name, client number) is not filled in.
package unnamed;

public enum ProviderError {
    INVALID_NAME,
    INVALID_CLIENT_NUMBER
}
