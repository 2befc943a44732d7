package unnamed;

/**
 * Country rules of the card screen: a single-card country (the China service) holds one card,
 * so there is no delete screen.
 */
public class CountryUtils {

    public static boolean isSingleCardCountry() {
        return ServiceTypeProvider.SERVICE_TYPE_CN.equals(ServiceTypeProvider.getServiceType());
    }
}
