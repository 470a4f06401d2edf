/*
 * Holds one key and value of a process configuration, immutable once built and serialisable.
 */
package gaia.cu1.tools.infra.processControl.configuration;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * One property of the configuration of a process.
 */
@XStreamAlias("PropertyValue")
public class PropertyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final String value;

    public PropertyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
