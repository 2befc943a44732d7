/*
 * Method annotation kept at runtime so it can be read by reflection; each use gives an HTTP-style
 * method string, an optional path (empty by default) and whether a body is sent (false by
 * default).
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ApiRoute {
  public abstract String method();
  
  public abstract boolean hasBody() default false;
  
  public abstract String path() default "";
}
