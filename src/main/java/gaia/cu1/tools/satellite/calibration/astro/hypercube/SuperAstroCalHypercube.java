package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The super calibration hyper-cube comprises M collapsible axes-groups. It can be collapsed
 * to match the dimensioning of the pre-allocated array.
 */
public class SuperAstroCalHypercube extends AstroCalItem {

	ArrayList<AxesGroup> cube;

	/**
	 * Constructor
	 */
	public SuperAstroCalHypercube() {
		cube = new ArrayList<AxesGroup>();
	}

	/**
	 * Add an axes group to this hyper-cube. The group of axes is added after the previous instances
	 *
	 * @param axesGroup Collapsible axes group
	 */
	public void addAxesGroup(AxesGroup axesGroup) {
		// The id is the position in the list, so entry i of the collapse spec refers to the group
		// with id i.
		axesGroup.setId(cube.size());
		cube.add(axesGroup);
	}

	/**
	 * Return all the axes group in this super hypercube
	 * @return The axes groups
	 */
	public Collection<AxesGroup> getAxesGroups( ) {
		return cube;
	}
    
	/**
	 * Collapse this super hyper-cube to make a hyper-cube from the pre-allocated specified axes
	 *
	 * @param colGroup One entry per axes group, for example "0,*,2": a digit selects the axis
	 * 		with that index within the group, '*' selects its first axis, anything else skips the group
	 * @return The hyper-cube as supplied by the AxesGroups
	 */
	public AstroCalHyperCube collapse(String colGroup) throws GaiaException {

		String[] s = colGroup.split(",");
		if (s.length != cube.size())
			throw new GaiaException("Inconsistent length");
		// How many axes are selected in this spec?
		int N = 0;
		for (int i = 0; i < s.length; i++) {
			s[i] = s[i].trim();
			// Only the first character is read, so "12" selects axis 1. An empty entry throws
			// StringIndexOutOfBoundsException.
			Character c = s[i].charAt(0);
			if (Character.isDigit(c) || c == '*')
				N++;
		}

		DiscreteCoordinateAxis[] axes = new DiscreteCoordinateAxis[N];

		int u = 0;
		for (int i = 0; i < s.length; i++) {
			ArrayList<DiscreteCoordinateAxis> ag = cube.get(i).getAxes();
			Character c = s[i].charAt(0);

			if (c == '*') {
				axes[u] = ag.get(0);
				// The chosen axis object is shared with its group, and it now carries the group id
				// instead of its own.
				axes[u].setId(cube.get(i).getId());
				u++;
			} else if (Character.isDigit(c)) {
				// Character.getNumericValue('0') is 0, so j is the digit itself. A digit past the
				// group's last axis makes ArrayList.get throw.
				int j = Character.getNumericValue(c) - Character.getNumericValue('0');
				axes[u] = ag.get(j);
				axes[u].setId(cube.get(i).getId());
				u++;
			}
		}

		// The result has one axis per selected group, in group order.
		AstroCalHyperCube colCube = new AstroCalHyperCube(axes);

		return colCube;
	}
}
