package unnamed;

public interface TncConstants {
    /**
     * Always null, as ConstantHolder's value is. Interface fields are implicitly public static
     * final.
     */
    TncFields FIELDS = null;
}
