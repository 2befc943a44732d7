/*
 * Annotation kept at run time, so its name and ignore flag can be read by reflection.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreOption {
    String name() default "\0";
    boolean ignore() default false;
}
