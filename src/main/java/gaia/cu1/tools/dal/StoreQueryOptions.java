package gaia.cu1.tools.dal;

/**
 * Data access options for a given database storage.
 */
public interface StoreQueryOptions {
	/** 
	 * Indicates we don't need to set the fetch size.
	 */
	public static final int DO_NOT_SET_ROWFETCHSIZE = -1;
	
	/** 
	 * Indicates we don't need to set the lob prefetch size.
	 */
	public static final int DO_NOT_SET_LOB_PREFETCH = -2;
	
	/** String indicating that we should auto detect generated columns. */
	public static final String AUTO_DETECT_GENERATED_COLUMNS = "(auto)";
	
	/**
	 * Fetch and prefetch sizes may hold the DO_NOT_SET_ sentinels, -1 and -2, which callers must
	 * test before passing the sizes on.
	 */
	public int getRowFetchSize();
	public int getLobPrefetchSize();
	public int getCommitNumber();
	public boolean getSerializeClsDesc();
	public int getCompLevel();
	/** 
	 * Whether to use the JDBC 3.0 option of getGeneratedKeys to set the primary
	 * key of a row we have just inserted. 
	 */
	public boolean getUseGeneratedKeys();
	/**
	 * When using the JDBC 3.0 options, which columns should be used to set the 
	 * primary key(s)? Is a comma-separated list in a single string.
	 * Can also be {@link #AUTO_DETECT_GENERATED_COLUMNS}.
	 */
	public String getGeneratedKeys();
}
