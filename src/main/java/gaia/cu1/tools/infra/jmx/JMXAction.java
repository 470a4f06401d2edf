package gaia.cu1.tools.infra.jmx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for managed MBean actions. The value is the method description
 * for the JMX console.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JMXAction {
    /**
     * There is no default, so every use must supply the console description.
     */
    String value();
}
