/*
 * Field annotation kept at runtime with two switches, deserialize and serialize; both default to
 * true, so annotating a field without arguments leaves both enabled.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedField {
    boolean deserialize() default true;

    boolean serialize() default true;
}
