package gaia.cu1.tools.graphics.dataset;

import java.io.Serializable;

/**
 * A single item of a dataset.
 */
public interface DataItem extends Serializable {
}
