package gaia.cu1.tools.dal;

/**
 * Holds the default DataModel.
 */
public final class DataModelFactory {

	private static final DataModelFactory instance = new DataModelFactory();
	private volatile DataModel defaultDataModel = new DataModel();

	private DataModelFactory() {
	}

	public static DataModelFactory instance() {
		return instance;
	}

	public DataModel getDefaultDataModel() {
		return defaultDataModel;
	}

	/**
	 * Replaces the default data model by a new one.
	 */
	public void reset() {
		defaultDataModel = new DataModel();
	}
}
