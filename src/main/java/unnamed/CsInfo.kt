package unnamed

/**
 * What a support link is built for: the service code of the country and the user's language
 * locale.
 */
data class CsInfo(val serviceCode: String?, val locale: String?)
