package gaia.cu1.tools.infra.jmx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for managed MBean getters. The value is the getter description
 * for the JMX console.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JMXGetter {
    /**
     * Required element; each annotated getter must give its description.
     */
    String value();
}
