package gaia.cu1.tools.infra.jmx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for managed MBean setters. The value is the setter description
 * for the JMX console.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JMXSetter {
    /**
     * Required element; each annotated setter must give its description.
     */
    String value();
}
