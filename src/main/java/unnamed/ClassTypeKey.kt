package unnamed

import kotlin.reflect.KClass

/**
 * Qualifier keyed by the full name of a class.
 *
 * @property type the class this key stands for
 */
class ClassTypeKey(val type: KClass<*>) :
    ScopeQualifier {
    /**
     * Computed once, so keys for the same class compare and hash equal.
     */
    override val value: String = type.getFullName()

    // keys are equal when their values are equal
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // An exact class match means another ScopeQualifier with the same value is never equal.
        if (other == null || ClassTypeKey::class != other::class) {
            return false
        }
        other as ClassTypeKey
        return value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "q:'$value'"
    }
}
