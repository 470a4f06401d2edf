package gaia.cu1.tools.dal;

/**
 * This class takes static snapshots of the options at one point in 
 * time to guarantee consistency of process even if options change.
 */
public class StoreQueryOptionsImpl implements StoreQueryOptions {
	/**
	 * All fields are final, so an instance never changes. A different setting needs a new
	 * instance, as withRowFetchSize builds.
	 */
	private final int rowFetchSize;
	private final int lobPrefetchSize;
	private final int commitNumber;
	private final boolean serializeClsDesc;
	private final int compLevel;
	/** 
	 * Whether to use the JDBC 3.0 option of getGeneratedKeys to set the primary
	 * key of a row we have just inserted. 
	 */
	private final boolean useGeneratedKeys;
	/**
	 * When using the JDBC 3.0 options, which columns should be used to set the 
	 * primary key(s)? Is a comma-separated list in a single string.
	 * Can also be {@link #AUTO_DETECT_GENERATED_COLUMNS}.
	 */
	private final String generatedKeys;
	
	/** Snapshot of the passed settings. */
	public StoreQueryOptionsImpl(
			int in_commitNumber,
			boolean in_serializeClsDesc,
			int in_compLevel,
			int in_rowFetchSize,
			int in_lobPrefetchSize,
			boolean in_useGeneratedKeys,
			String in_generatedKeys) {
		// The constructor takes commit number first and row fetch size fourth, unlike the field
		// order, so callers must follow the parameter list.
		this.commitNumber = in_commitNumber;
		this.serializeClsDesc = in_serializeClsDesc;
		this.compLevel = in_compLevel;
		this.rowFetchSize = in_rowFetchSize;
		this.lobPrefetchSize = in_lobPrefetchSize;
		this.useGeneratedKeys = in_useGeneratedKeys;
		this.generatedKeys = in_generatedKeys;
	}

	@Override
	public int getRowFetchSize() {
		return rowFetchSize;
	}

	@Override
	public int getLobPrefetchSize() {
		return lobPrefetchSize;
	}

	@Override
	public int getCommitNumber() {
		return commitNumber;
	}

	@Override
	public boolean getSerializeClsDesc() {
		return serializeClsDesc;
	}

	@Override
	public int getCompLevel() {
		return compLevel;
	}

	@Override
	public boolean getUseGeneratedKeys() {
		return useGeneratedKeys;
	}
	/**
	 * When using the JDBC 3.0 options, which columns should be used to set the 
	 * primary key(s)? Is a comma-separated list in a single string.
	 * Can also be {@link #AUTO_DETECT_GENERATED_COLUMNS}.
	 */
	@Override
	public String getGeneratedKeys() {
		return generatedKeys;
	}

	/**
	 * Builds a new StoreQueryOptionsImpl with the same values as this one, except for 
	 * the rowFetchSize which takes the new value.
	 * @param newRowFetchSize the new row fetch size
	 * @return a StoreQueryOptionsImpl with a single parameter changed.
	 */
	public StoreQueryOptionsImpl withRowFetchSize(int newRowFetchSize) {
		// Copies the other six values. Any field added to the class must also be passed here, or
		// the copy loses it.
		StoreQueryOptionsImpl copy = new StoreQueryOptionsImpl(
				this.commitNumber,
				this.serializeClsDesc,
				this.compLevel,
				newRowFetchSize,
				this.lobPrefetchSize,
				this.useGeneratedKeys,
				this.generatedKeys);
		return copy;
	}
	
}
