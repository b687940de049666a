// Stand-in for wandersnail commons (cn.wandersnail.commons), used because the library isn't served by any registry here.
package cn.wandersnail.commons.observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an observer method as wanting events. Only consulted when the EasyBLE builder was told
 * that the annotation is required; otherwise every observer method gets its events.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Observe {
}
