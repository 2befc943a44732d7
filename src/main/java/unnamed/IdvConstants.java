package unnamed;

public interface IdvConstants {
    /**
     * Always null, as ConstantHolder's value is. Interface fields are implicitly public static
     * final.
     */
    ProvisionFields PROVISION_FIELDS = null;
}
