package gaia.cu1.tools.satellite.configuration;

import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;

import java.util.Comparator;

/**
 * Helper class for GsConfigParam sorting.<br>
 * The comparator stores the objects in a SortedSet in a descending order 
 * - first on property name in alphabetical order,
 * - secondly on the activation time - latest activation time first then
 * - thirdly on the obmt - latest obmt first then
 * - lastly on the configId - latest version first - in case these three reasons are equal.<br>
 * Because the first elements in the set will have the highest priority/relevance, report
 * in the stored objects in a descending order way.
 */
public class GsConfigParamComparator implements Comparator<GsConfigParam> {
    
    private boolean reverse = false;
    
    /**
     * Empty constructor for not reversed order
     */
    public GsConfigParamComparator() {
        //Empty constructor
    }
    
	/**
	 * Non empty constructor with parameter
	 * @param reverse reverse order
	 */
	public GsConfigParamComparator(boolean reverse) {
        this.reverse = reverse;
    }
	
	@Override
	public int compare(GsConfigParam o1, GsConfigParam o2) {
	    if (reverse) {
	        // Negation gives descending order; ConfigParam uses this to put the most relevant row
	        // first.
	        return -internalCompare(o1, o2);
	    } else {
	        return internalCompare(o1, o2);
	    }
	}

    private int internalCompare(GsConfigParam o1, GsConfigParam o2) {
        // Name orders first, so inside a ConfigParam, where all names match, activation time
        // decides first.
        int name = o1.getName().compareTo(o2.getName());
        if (name != 0) {
            return name;
        }
        int activation = Long.compare(o1.getActivationTime(), o2.getActivationTime());
        if (activation != 0) {
            return activation;
        }
        int obmt = Long.compare(o1.getStartTime(), o2.getStartTime());
        if (obmt != 0) {
            return obmt;
        }
        int id = Long.compare(o1.getConfigId(), o2.getConfigId());
        if (id != 0) {
            return id;
        }
        // Zero on all four keys makes sorted sets treat two rows as the same element.
        return 0;
    }

}
