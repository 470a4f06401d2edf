package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One segment (model) of the reference scanning law: the attitude server class, the segment kind,
 * its start time, the scanning-law parameters and optionally the high-density regions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"scanlaw", "regions"})
@XmlRootElement(name = "model")
public class Model {

    @XmlElement(required = true)
    protected Scanlaw scanlaw;
    protected Regions regions;
    @XmlAttribute(name = "classname", required = true)
    protected String classname;
    @XmlAttribute(name = "name", required = true)
    protected SegmentName name;
    @XmlAttribute(name = "starttime", required = true)
    protected String starttime;

    public Scanlaw getScanlaw() {
        return scanlaw;
    }

    public Regions getRegions() {
        return regions;
    }

    public String getClassname() {
        return classname;
    }

    public SegmentName getName() {
        return name;
    }

    public String getStarttime() {
        return starttime;
    }
}
