package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import java.io.Serializable;

/**
 * Base of every item of an astrometric calibration model (axes, axes groups, hyper-cubes, calibrations,
 * effects and functions): it carries the identifier, name and description read from the model
 * description.
 */
public class AstroCalItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String name;

	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
