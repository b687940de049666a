// Stand-in for wandersnail commons (cn.wandersnail.commons), used because the library isn't served by any registry here.
package cn.wandersnail.commons.poster;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the event an observer method handles (kept so the method can be found after shrinking).
 * Delivery does not depend on it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Tag {
    String value();
}
