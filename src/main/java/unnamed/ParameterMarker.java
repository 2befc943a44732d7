package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation has no members, so only its presence on a parameter carries meaning.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME) // basically allows you to check the annotation using reflection at run time
@Target(ElementType.PARAMETER) // this target is used in case of parameters
public @interface ParameterMarker {
}
