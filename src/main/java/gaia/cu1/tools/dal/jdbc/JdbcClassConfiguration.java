package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.StoreQueryOptions;
import gaia.cu1.tools.dal.StoreQueryOptionsImpl;

/**
 * What a JDBC query for one data model class needs: the class, its store query options and the
 * descriptors of its table.
 */
public class JdbcClassConfiguration implements StoreQueryOptions {

	private final Class<?> dmClass;
	private final StoreQueryOptions options;
	private final TableDescriptors descriptors;

	public JdbcClassConfiguration(Class<?> in_dmClass, StoreQueryOptions in_options, TableDescriptors in_descriptors) {
		this.dmClass = in_dmClass;
		this.options = in_options;
		this.descriptors = in_descriptors;
	}

	public Class<?> getDmClass() {
		return dmClass;
	}

	public TableDescriptors getDescriptors() {
		return descriptors;
	}

	/**
	 * @return a copy of this configuration with another row fetch size
	 */
	public JdbcClassConfiguration withRowFetchSize(int rowFetchSize) {
		StoreQueryOptionsImpl copy = new StoreQueryOptionsImpl(getCommitNumber(), getSerializeClsDesc(), getCompLevel(),
				rowFetchSize, getLobPrefetchSize(), getUseGeneratedKeys(), getGeneratedKeys());
		return new JdbcClassConfiguration(dmClass, copy, descriptors);
	}

	public int getRowFetchSize() {
		return options.getRowFetchSize();
	}

	public int getLobPrefetchSize() {
		return options.getLobPrefetchSize();
	}

	public int getCommitNumber() {
		return options.getCommitNumber();
	}

	public boolean getSerializeClsDesc() {
		return options.getSerializeClsDesc();
	}

	public int getCompLevel() {
		return options.getCompLevel();
	}

	public boolean getUseGeneratedKeys() {
		return options.getUseGeneratedKeys();
	}

	public String getGeneratedKeys() {
		return options.getGeneratedKeys();
	}
}
