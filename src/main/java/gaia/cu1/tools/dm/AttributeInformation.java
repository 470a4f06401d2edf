package gaia.cu1.tools.dm;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;

/**
 * The table attributes stored for a data-model class.
 */
public interface AttributeInformation extends GaiaRoot {

	/**
	 * @return the name of the data-model class
	 */
	String getClassName();

	/**
	 * @param className the name of the data-model class
	 */
	void setClassName(String className);

	/**
	 * @return the attributes of the class's table
	 */
	GaiaRootTableAttributes getTableAttributes();

	/**
	 * @param tableAttributes the attributes of the class's table
	 */
	void setTableAttributes(GaiaRootTableAttributes tableAttributes);
}
