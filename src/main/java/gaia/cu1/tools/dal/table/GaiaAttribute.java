package gaia.cu1.tools.dal.table;

import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable class representing a GaiaTable attribute. 
 */
public class GaiaAttribute implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final String           name;
	private final Object           value;
	private final String           unit;
	private final String           comment;
    
	/**
	 * Create the attribute using the parameters of the one that
	 * is passed in. 
	 * @param attr The attribute that we wish to clone
	 */
	public GaiaAttribute(GaiaAttribute attr) {
	    
	    // The source name is already upper case, so upper-casing it again leaves it unchanged.
	    this(attr.name, attr.value, attr.unit, attr.comment);
	}
	
	/**
	 * Creates a new GaiaAttribute with the parameters that have
	 * been entered. The name is stored in upper case.
	 * 
	 * @param name The name of the attribute
	 * @param value The value of the attribute
	 * @param unit The units for the attribute
	 * @param comment The associated comment
	 */
    public GaiaAttribute(String name, Object value, String unit, String comment) {
        
        // Names differing only in case become equal; "Exptime" and "EXPTIME" both give "EXPTIME".
        // A null name throws NullPointerException.
        this.name = name.toUpperCase();
        this.value = value;
        this.unit = unit;
        this.comment = comment;
    }

	@Override
	public boolean equals(Object obj) {
	    
	    if (obj == this) return true;
	     
	    if (!(obj instanceof GaiaAttribute)) return false;
	    GaiaAttribute o = (GaiaAttribute) obj;
	     
	    // All four fields take part, so attributes with the same name but a different unit or
	    // comment are not equal.
	    if (name.equals(o.getName()) && Objects.equals(value, o.getValue()) && Objects.equals(unit, o.getUnit())
                && Objects.equals(comment, o.getComment())) {
            return true;
        }
        else {
            return false;
        }
	}
    
    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @return the name, in upper case
     */
    public String getName() {
        return name;
    }

    /**
     * @return the unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        
        // Uses the same four fields as equals, so equal attributes hash alike.
        int hash = 17;
        hash = 37*hash + name.hashCode();
        hash = 37*hash + Objects.hashCode(value);
        hash = 37*hash + Objects.hashCode(unit);
        hash = 37*hash + Objects.hashCode(comment);
        
        return hash;
    }

    /**
     * Example: name "EXPTIME", value 30, unit "s" and comment "x" give "#EXPTIME|30|s|x".
     */
    @Override
	public String toString() {
	    
		// Format: #name|value|unit|comment
		return  "#" + name  + "|" + 
						   value + "|" + 
						   unit  + "|" + 
						   comment;
	}
}
