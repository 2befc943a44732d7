package unnamed;

/**
 * The fields of a terms-and-conditions list, as TncConstants holds them; readers only take them.
 */
public interface TncFields {
}
