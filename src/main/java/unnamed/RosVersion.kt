package unnamed

/**
 * Easy object to check current build ROS version
 */
object RosVersion {
    /**
     * Fixed at true, so isAboveROS() always returns true.
     */
    private val aboveRos = true

    /**
     * @return `true` if the build ROS version is above ROS and `false` otherwise.
     */
    fun isAboveROS(): Boolean {
        return aboveRos
    }
}
