package unnamed;

/**
 * The fields of a provisioned card, as IdvConstants holds them; readers only take them.
 */
public interface ProvisionFields {
}
