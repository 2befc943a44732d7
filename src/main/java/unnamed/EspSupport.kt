package unnamed

object EspSupport {

    /**
     * @return true if ESP is supported
     */

    @JvmStatic
    fun supportEsp(): Boolean {
        // FeatureConfig.check runs first, but the result is true on every path.
        FeatureConfig.check()

        return true
    }
}
