package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import java.util.ArrayList;

/**
 * The AxesGroup class is used by the MDB to group multiple 
 * axes entities.
 * 
 *
 */
public class AxesGroup extends AstroCalItem {

	private ArrayList<DiscreteCoordinateAxis> group = 
		new ArrayList<DiscreteCoordinateAxis>();
	
	public AxesGroup() {
	}
	
	public void addAxis(DiscreteCoordinateAxis axis) {
		// The id is the axis's position in the group and overwrites any earlier id. The returned
		// list is the live list.
		axis.setId(group.size());
		group.add(axis);
	}
	
	public ArrayList<DiscreteCoordinateAxis> getAxes() {
		return group;
	}
	
}
