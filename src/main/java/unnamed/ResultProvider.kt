/*
 * Declares one method, provide, which supplies an MrzData result to callers.
 */
package unnamed

interface ResultProvider {

    fun provide(): MrzData
}
