/*
 * Runtime-retained annotation for method parameters, holding an optional value and an encoding
 * name that is "binary" unless one is given.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamEncoding {
    String value() default "";
    String encoding() default "binary";
}
