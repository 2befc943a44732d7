/*
 * Specializes StateLiveData to StateEntry values, passing false to its constructor.
 */
package unnamed

class BooleanStateLiveData : StateLiveData<StateEntry>(false)
