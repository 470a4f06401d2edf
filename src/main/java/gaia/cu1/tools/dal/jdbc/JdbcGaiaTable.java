package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.jdbc.ObjectStreamDetector.StreamType;
import gaia.cu1.tools.dal.jdbc.serialize.DalSerialization;
import gaia.cu1.tools.dal.jdbc.serialize.DefaultTypeMap;
import gaia.cu1.tools.dal.table.GaiaTable.DataType;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcGaiaTable implements WriteableGaiaTable {
	private static Logger logger = LoggerFactory.getLogger(JdbcGaiaTable.class);
	protected ResultSet myRS = null;
	protected ResultSetMetaData md = null;
	protected HashMap<Integer, DataType> typeMap = null;
	protected PreparedStatement myPS = null;
	private String sqlStatement;
	protected ParameterMetaData paramMeta = null;
	protected Integer[] paramTypes = null;
	protected HashMap<String, Integer> colMap = null;
	protected HashMap<Integer, String> colNameMap = null;
	protected GaiaTableHeader header = null;
	protected boolean isWriteable;
	protected int numRows = -1;

	// Compression level
	private final int compLevel;

	private boolean serializeClsDesc;

	private boolean derbyFiltering = getDerbyFilteringFlag();
	
	private final boolean isTraceLoggingEnabled = logger.isTraceEnabled(); 
	
	@Deprecated
	private boolean getDerbyFilteringFlag() {
		return PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.dal.jdbc.JdbcStore.derbyFiltering")
				&& System.getProperty("gaia.cu1.tools.db.driver").contains("derby");
	}

	@Deprecated
	protected final boolean useOldSerializationFramework = JdbcStoreSettings.useOldClassDescriptorManager(); 
	
	public final static double MAX_DERBY_DOUBLE = 1.79769E308;
	public final static double MIN_DERBY_DOUBLE = 2.225E-307;

	protected ColumnSet generatedColumns;
	protected final TableDescriptors tableDescriptors;
	protected JdbcStore.DatabaseType dbType;
	protected HashMap<String, SerializeInformation> cachedDescriptors;

	protected JdbcGaiaTable(TableDescriptors in_tableDescriptors,int in_compLevel, boolean in_serializeClsDesc) {
		
	tableDescriptors = in_tableDescriptors;	
	compLevel = in_compLevel;
	serializeClsDesc = in_serializeClsDesc;
	
	}
		
	public JdbcGaiaTable(PreparedStatement ps, String sqlStmt, JdbcClassConfiguration in_queryInformation) throws GaiaDataAccessException {
		this(ps, sqlStmt, in_queryInformation.getCompLevel(), in_queryInformation.getSerializeClsDesc(), in_queryInformation.getDescriptors());
	}
	
	public JdbcGaiaTable(PreparedStatement ps, String sqlStmt, int in_compLevel,
			boolean in_serializeClsDesc, TableDescriptors in_tableDescriptors) throws GaiaDataAccessException {
		this.isWriteable = true;
		myPS = ps;
		sqlStatement = sqlStmt; 
		try {
			final DatabaseMetaData metaData = ps.getConnection().getMetaData();
			dbType = MetaUtils.getDatabaseTypeFromMetaData(metaData);
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to retrieve metadata for database connection", e);
		}
		
		colMap = new HashMap<String, Integer>();
		colNameMap = new HashMap<Integer, String>();
		String[] paramList;
		if (sqlStmt.contains("(")) {
			String params = sqlStmt.substring(sqlStmt.indexOf("(") + 1, sqlStmt.indexOf(")"));
			paramList = params.split(",");
		} else {
			String params = sqlStmt.substring(sqlStmt.indexOf("set") + 4, sqlStmt.indexOf("where"));
			params = params.replaceAll("=", "");
			params = params.replaceAll("\\?", "");
			paramList = params.split(",");
		}
		for (int i = 0; i < paramList.length; i++) {
			colMap.put(paramList[i].trim(), i + 1);
			colNameMap.put(i + 1, paramList[i].trim());
		}

		try {
			md = ps.getMetaData();
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to retrieve meta data for result set", e);
		}
						
		compLevel = in_compLevel;
		serializeClsDesc = in_serializeClsDesc;
		tableDescriptors = in_tableDescriptors;
	}

	public JdbcGaiaTable(ResultSet rs, TableDescriptors in_tableDescriptors) throws GaiaDataAccessException {
		this.isWriteable = false;
		myRS = rs;

		try {
			md = rs.getMetaData();
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to retrieve meta data for result set", e);
		}
				
		tableDescriptors = in_tableDescriptors;
		tableDescriptors.setResultSetMetaData(md);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Opened {}", rs);
		}
		compLevel = 0; 
		serializeClsDesc = false;
	}

	public void addRow(GaiaRoot obj) throws GaiaDataAccessException {

		try {
			GaiaRootPersistanceManager.persist(obj, this);
		} catch (GaiaException ex) {
			logger.error(ErrorMessageFormat.format("Caught exception in addRow, could not add a line in GaiaTable"), ex);
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Caught exception in addRow, could not add a line in GaiaTable"), ex);
		}

	}

	/**
	 * Sets the passed values as the parameters of the prepared statement, in
	 * order, choosing the setter from the type of each value. The serialization
	 * of all passed objects is set to true to allow reconstruction without
	 * knowing their types up front.
	 */
	public void addRow(Object... params) throws GaiaDataAccessException {
		serializeClsDesc = true; // this is crucial!
		int i = 1;
		for (Object param : params) {
			if (param != null) {
				Class<?> paramClass = param.getClass();

				if (paramClass == long.class || paramClass == Long.class) {
					setLong(i++, ((Long) param).longValue());
				} else if (paramClass == int.class || paramClass == Integer.class) {
					setInt(i++, (Integer) param);
				} else if (paramClass == double.class || paramClass == Double.class) {
					setDouble(i++, (Double) param);
				} else if (paramClass == float.class || paramClass == Float.class) {
					setFloat(i++, (Float) param);
				} else if (paramClass == short.class || paramClass == Short.class) {
					setShort(i++, (Short) param);
				} else if (paramClass == byte.class || paramClass == Byte.class) {
					setByte(i++, (Byte) param);
				} else if (paramClass == char.class || paramClass == Character.class) {
					setCharacter(i++, (Character) param);
				} else if (paramClass == boolean.class || paramClass == Boolean.class) {
					setBoolean(i++, (Boolean) param);
				} else if (paramClass == String.class) {
					setString(i++, (String) param);
				} else {
					setObject(i++, param);
				}
			} else {
				// Couldn't get the type from the object, try to get it from the sql statement
				// (if it was prepared)
				setObject(i++, null);

			}
		}
	}

	public void close() throws GaiaDataAccessException {
		if (!isWriteable && myRS != null) {
			if (logger.isTraceEnabled()) {
				logger.trace("Closing {}", myRS);
			}
			try {
				myRS.getStatement().close();
			} catch (SQLException e) {
				throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to close statement"), e);
			} finally {
				try {
					myRS.close();
					myRS = null;
				} catch (SQLException e) {
					throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to close dataset"), e);
				}
			}
		} else if (isWriteable && myPS != null) {
			if (logger.isTraceEnabled()) {
				logger.trace("Closing {}", myPS);
			}
			try {
				myPS.close();
				myPS = null;
			} catch (SQLException e) {
				throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to close prepared statement"), e);
			}
		}
	}

	protected Object deserializeColumn(int colIndex) throws GaiaDataAccessException {
		byte[] bytes;

		try {

			bytes = myRS.getBytes(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getBytes({}) -> {}", colIndex + 1, Arrays.toString(bytes));
			}

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}
		
		if (bytes == null) {
			return null;
		}
		
		return deserializeColumn(bytes, getColumnName(colIndex).toLowerCase());
	}

	protected Object deserializeColumn(String colName) throws GaiaDataAccessException {
		byte[] bytes;

		try {

			bytes = myRS.getBytes(colName);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getBytes(\"{}\") -> {}", colName, Arrays.toString(bytes));
			}

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to retrieve the row value for column {0}", colName), e);
		}
				
		
		if (bytes == null) 
		{
			return null;
		}
		
		return deserializeColumn(bytes, colName.toLowerCase());		
	}

	protected Object deserializeColumn(byte[] data, String colName) throws GaiaDataAccessException {
		StreamType type = ObjectStreamDetector.getStreamType(data);
		final Object obj;
		ZipInputStream zis = null;
		InputStream bis = new ByteArrayInputStream(data);
		ObjectInputStream ois;
		switch (type) {
		case Compressed:
			zis = new ZipInputStream(bis);
			try {
				zis.getNextEntry();
				ois = new ObjectInputStream(zis);
			} catch (IOException e) {
				throw new GaiaDataAccessException(buildExceptionString(e, colName, type),e);
			}
			break;
		case SerializedDescriptors:
			// fallthrough: this is the handling for legacy JDBC objects
		case DalSerialization: // fallthrough
		case DalSerializationDeflated: // fallthrough
		case SerializedDescriptorsDeflated:
			try {
				return new DalSerialization(DefaultTypeMap.defaultTypeMap()).deserializeObject(data);
			} catch (IOException e) {
				throw new GaiaDataAccessException(buildExceptionString(e, colName, type), e);
			}
		case NonSerializedDescriptors:
			if (ObjectStreamDetector.isNullValue(data)) {
				return null;
			}
			try {
				SerializeInformation classDescriptors = retrieveClassDescriptor(colName);
				ois = new OptimizedObjectInputStream(bis, classDescriptors);
			} catch (IOException e) {
				throw new GaiaDataAccessException(buildExceptionString(e, colName, type), e);
			} catch (GaiaException e) {
				throw new GaiaDataAccessException(buildExceptionString(e, colName, type),e);
			}
			break;
		default:
			throw new IllegalStateException();
		}
		try {
			obj = ois.readObject();
		} catch (Exception e) {
			throw new GaiaDataAccessException(buildExceptionString(e, colName, type),e);
		}
		if (type == StreamType.Compressed)
		{
			try {
				zis.close();
			} catch (IOException e) {
				throw new GaiaDataAccessException(buildExceptionString(e, colName, type), e);
			}
		}
		
		try {
			bis.close();
			ois.close();
		} catch (IOException e) {
			throw new GaiaDataAccessException(buildExceptionString(e, colName, type), e);
			
		}
		return obj;
	}

	private String buildExceptionString(Exception ex, String colName, StreamType streamType) {
		final String baseType;
		
		if (tableDescriptors != null) {
			if (tableDescriptors.getTableName() != null) {
				baseType = "from the table " + tableDescriptors.getTableName();
			} else {
				baseType = "using the sql statement " + tableDescriptors.getSqlText();
			}
		} else {
			baseType = "unknown table/class";
		}
		final String desc;
		switch (streamType) {
		case Compressed:
			desc = "compressed serialized object"; 
			break;
		case SerializedDescriptors:
			desc = "serialized object";
			break;
		case DalSerialization:
			desc = "dal serialized object";
			break;
		case DalSerializationDeflated:
			desc = "deflated dal serialized object";
			break;
		case SerializedDescriptorsDeflated:
			desc = "serialized object (deflated)";
			break;
		case NonSerializedDescriptors:
			desc = "serialized object (optimized)";
			break;	
		default:
			throw new IllegalStateException();
		}
				
		String generaltext = String.format("while trying to read the %s for column '%s' %s", desc, colName, baseType);
		
		if (ex instanceof ClassNotFoundException) {
			return "A Class ("+ex.getMessage()+") was not found " + generaltext;
		} else {
			return "An exception occured " + generaltext;
		}
	}

	public Object getAsObject(int colIndex) throws GaiaDataAccessException {
		DataType type = getColumnType(colIndex);
		int dimension = getColumnDimension(colIndex);
		if (dimension > 0) {
			return getObject(colIndex);
		}
		switch (type) {

		case LONG:
			return getLong(colIndex);
		case INT:
			return getInt(colIndex);
		case SHORT:
			return getShort(colIndex);
		case FLOAT:
			return getFloat(colIndex);
		case DOUBLE:
			return getDouble(colIndex);
		case BYTE:
			return getByte(colIndex);
		case BOOLEAN:
			return getBoolean(colIndex);
		case CHAR:
		case STRING:
			return getString(colIndex);
		default:
			return getObject(colIndex);
		}
	}

	public Object getAsObject(String colName) throws GaiaDataAccessException {
		int columnIndex = getHeader().getColumnIndex(colName);
		return getAsObject(columnIndex);
	}

	public boolean getBoolean(int colIndex) throws GaiaDataAccessException {

		try {

			boolean val = myRS.getBoolean(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getBoolean({}) -> {}", colIndex + 1, val);
			}

			return val;

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}

	}

	public boolean getBoolean(String colName) throws GaiaDataAccessException {
		return getBoolean(getColumnIndexFromRS(colName));
	}

	public byte getByte(int colIndex) throws GaiaDataAccessException {

		try {

			byte val = myRS.getByte(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getByte({}) -> {}", colIndex + 1, val);
			}

			return val;

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}

	}

	public byte getByte(String colName) throws GaiaDataAccessException {
		return getByte(getColumnIndexFromRS(colName));
	}

	public char getCharacter(int colIndex) throws GaiaDataAccessException {
		try {

			String result = myRS.getString(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getString({}) -> {}", colIndex + 1, result);
			}

			if (result == null) {
				return '\u0000';
			}

			return result.charAt(0);

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}

	}

	public char getCharacter(String colName) throws GaiaDataAccessException {
		return getCharacter(getColumnIndexFromRS(colName));
	}

	public int getColumnDimension(int colIndex) throws IndexOutOfBoundsException {
		try {
			if (md.getColumnType(colIndex + 1) == Types.LONGVARBINARY || md.getColumnType(colIndex + 1) == Types.VARBINARY
					|| md.getColumnType(colIndex + 1) == Types.BINARY
					|| md.getColumnType(colIndex + 1) == Types.BLOB) {
				return 1;
			} else {
				return 0;
			}
		} catch (SQLException e) {
			throw new IndexOutOfBoundsException(
					ErrorMessageFormat.format("Index out of bounds: {0}", Integer.valueOf(colIndex)));
		}
	}

	private int getColumnIndex(String colName) throws GaiaDataAccessException {
		if (myRS != null) {
			return getHeader().getColumnNames().indexOf(colName);
		}
		Integer index = colMap.get(colName);
		if (index != null) {
			return index;
		}
		throw new GaiaDataAccessException("Parameter " + colName + " not present in statement: ");
	}

	private int getColumnIndexFromRS(String colName) throws GaiaDataAccessException {
		int colIndex = -99;

		try {
			colIndex = myRS.findColumn(colName);
		} catch (SQLException e) {
			throw new GaiaDataAccessException("No such column: " + colName);
		}
		return colIndex - 1;
	}

	public String getColumnName(int colIndex) throws IndexOutOfBoundsException {
		try {
			if (md == null) {
				if (myRS != null)
					md = myRS.getMetaData();
				else if (myPS != null)
					md = myPS.getMetaData();
			}
			if (md != null)
				return md.getColumnName(colIndex + 1);
			else {
				return colNameMap.get(colIndex + 1);
			}

		} catch (SQLException e) {
			throw new IndexOutOfBoundsException(
					ErrorMessageFormat.format("Index out of bounds: {0}", Integer.valueOf(colIndex)));
		}

	}

	public DataType getColumnType(int colIndex) throws IndexOutOfBoundsException {

		if (typeMap == null) {
			typeMap = new HashMap<Integer, DataType>();
		}

		DataType type = typeMap.get(colIndex);
		String dbTypeName;
		int dbType;

		if (type == null) {
			logger.trace("type null");
			try {
				type = DataType.INVALID;
				dbType = md.getColumnType(colIndex + 1);
				dbTypeName = md.getColumnTypeName(colIndex + 1);

				switch (dbType) {
				case Types.BIGINT:
					type = DataType.LONG;
					break;
				case Types.BINARY:
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
					type = DataType.OBJECT;
					break;
				case Types.BIT:
				case Types.BOOLEAN:
					type = DataType.BOOLEAN;
					break;
				case Types.CHAR:
					type = DataType.CHAR;

					break;
				case Types.DOUBLE:
					type = DataType.DOUBLE;
					break;
				case Types.FLOAT:
				case Types.REAL:
					type = DataType.FLOAT;
					break;
				case Types.INTEGER:
					type = DataType.INT;
					break;
				case Types.NUMERIC:
					int scale = md.getScale(colIndex + 1);
					int precision = md.getPrecision(colIndex + 1);

					if (scale == 0 && precision > 0) {
						type = DataType.LONG;
					} else {
						type = DataType.DOUBLE;
					}
					break;
				case Types.SMALLINT:
					type = DataType.SHORT;
					break;
				case Types.TINYINT:
					type = DataType.BYTE;
					break;
				case Types.VARCHAR:
				case Types.CLOB:
					type = DataType.STRING;
					break;
				default:
					if (md.getColumnTypeName(colIndex + 1).contains("DOUBLE"))
						type = DataType.DOUBLE;
					else if (md.getColumnTypeName(colIndex + 1).contains("FLOAT"))
						type = DataType.FLOAT;
					else if (md.getColumnTypeName(colIndex + 1).contains("LONG"))
						type = DataType.LONG;
					else if (md.getColumnTypeName(colIndex + 1).contains("INT"))
						type = DataType.INT;
					else if (md.getColumnTypeName(colIndex + 1).contains("CHAR"))
						type = DataType.CHAR;
					else if (md.getColumnTypeName(colIndex + 1).contains("BYTE"))
						type = DataType.BYTE;
					else if (md.getColumnTypeName(colIndex + 1).contains("VARCHAR"))
						type = DataType.STRING;
					else if (md.getColumnTypeName(colIndex + 1).contains("BINARY"))
						type = DataType.OBJECT;
					else if (md.getColumnTypeName(colIndex + 1).contains("BLOB"))
						type = DataType.OBJECT;
					else {
						type = DataType.INVALID;
						logger.debug("Invalid Type: " + dbType + " " + md.getColumnTypeName(colIndex + 1) + " "
								+ md.getColumnTypeName(colIndex + 1));
					}
					if (type != DataType.INVALID) {
						typeMap.put(colIndex, type);
						logger.trace("type = " + type);
					} else {
						logger.warn("Invalid DataType " + dbTypeName + " for col " + getColumnName(colIndex));
					}
					break;
				}

			} catch (Exception e) {

				logger.error("Caught Exception ", e);
				throw new IndexOutOfBoundsException(
						ErrorMessageFormat.format("Index out of bounds: {0}", Integer.valueOf(colIndex)));
			}

		}

		return type;
	}

	public double getDouble(int index) throws GaiaDataAccessException {
		double val;
		boolean wasNull;

		try {
			val = myRS.getDouble(index + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getDouble({}) -> {}", index + 1, val);
			}

			if (val != 0) {
				return val;
			}

			// a zero may stand for SQL NULL, which is returned as NaN
			wasNull = myRS.wasNull();
			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.wasNull() -> {}", wasNull);
			}

			return wasNull ? Double.NaN : val;

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}

	}

	public double getDouble(String colName) throws GaiaDataAccessException {
		return getDouble(getColumnIndexFromRS(colName));
	}

	public float getFloat(int colIndex) throws GaiaDataAccessException {
		float val;
		boolean wasNull;

		try {
			val = myRS.getFloat(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getFloat({}) -> {}", colIndex + 1, val);
			}

			if (val != 0) {
				return val;
			}

			// (there's no rs.isNull())
			wasNull = myRS.wasNull();
			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.wasNull() -> {}", wasNull);
			}

			return wasNull ? Float.NaN : val;

		} catch (SQLException e) {
			throw new GaiaDataAccessException("Record fetch failed (a DB error occurred) for column " + colIndex);
		}

	}

	public float getFloat(String colName) throws GaiaDataAccessException {
		return getFloat(getColumnIndexFromRS(colName));
	}

	public GaiaTableHeader getHeader() throws GaiaDataAccessException {
		if (header == null) {
			header = new GaiaTableHeader(this);
		}
		return header;
	}

	public int getInt(int colIndex) throws GaiaDataAccessException {

		try {

			int val = myRS.getInt(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getInt({}) -> {}", colIndex + 1, val);
			}

			return val;
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}
	}

	public int getInt(String colName) throws GaiaDataAccessException {
		return getInt(getColumnIndexFromRS(colName));
	}

	public long getLong(int colIndex) throws GaiaDataAccessException {

		try {

			long val = myRS.getLong(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getLong({}) -> {}", colIndex + 1, val);
			}

			return val;

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}
	}

	public long getLong(String colName) throws GaiaDataAccessException {
		return getLong(getColumnIndexFromRS(colName));
	}

	public int getNumCols() {
		try {
			return md.getColumnCount();
		} catch (SQLException e) {
			return 0;
		}
	}

	public int getNumRows() throws GaiaDataAccessException {
		if (numRows != -1) {
			return numRows;
		}

		throw new GaiaDataAccessException(ErrorMessageFormat.format("getNumRows() not supported in JdbcGaiaTable unless it has been set using setNumRows(...). JdbcStore.getCount() can be used to retrieve the number of rows."));

	}

	public Object getObject(int colIndex) throws GaiaDataAccessException {
		return deserializeColumn(colIndex);
	}

	public Object getObject(String colName) throws GaiaDataAccessException {
		return deserializeColumn(colName);
	}

	public short getShort(int colIndex) throws GaiaDataAccessException {

		try {

			short val = myRS.getShort(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getShort({}) -> {}", colIndex + 1, val);
			}

			return val;

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}

	}

	public short getShort(String colName) throws GaiaDataAccessException {
		return getShort(getColumnIndexFromRS(colName));
	}

	public String getString(int colIndex) throws GaiaDataAccessException {
		try {

			String val = myRS.getString(colIndex + 1);

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.getString({}) -> {}", colIndex + 1, val);
			}

			return val;

		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed (a database access error occured)"), e);
		}

	}

	public String getString(String colName) throws GaiaDataAccessException {
		return getString(getColumnIndexFromRS(colName));
	}

	public boolean next() throws GaiaDataAccessException {

		try {

			boolean val = myRS.next();

			if (isTraceLoggingEnabled) {
				logger.trace("resultSet.next() -> {}", val);
			}

			return val;

		} catch (Exception e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to get next row in ResultSet"), e);
		}

	}

	protected byte[] serializeColumnToBytes(String columnName, Object object) throws GaiaDataAccessException {
		
		if (useOldSerializationFramework) {
			return serializeColumnToBytesDeprecated(columnName, object);
		}
		
		DalSerialization dSerialize = new DalSerialization(DefaultTypeMap.defaultTypeMap());
		try {
			byte[] result = dSerialize.serializeObject(object, compLevel);
			return result;
		} catch (IOException e) {
			throw new GaiaDataAccessException(
					"An exception occurred while trying to serialize " + object + " to for column " + columnName, e);
		}

	}

	@Deprecated
	protected byte[] serializeColumnToBytesDeprecated(String columnName, Object object) throws GaiaDataAccessException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (compLevel != 0) {
			try {
				ZipOutputStream zos = new ZipOutputStream(bos);
				zos.putNextEntry(new ZipEntry("A"));
				zos.setLevel(compLevel);
				ObjectOutputStream out = new ObjectOutputStream(zos);
				out.writeObject(object);

				out.flush();
				zos.close();
				out.close();
			} catch (IOException e) {
				throw new GaiaDataAccessException("An exception occurred while trying to serialize " + object
						+ " to zipped bytes for column " + columnName, e);
			}
			byte[] blob = bos.toByteArray();
			return blob;
		} else {
			if (serializeClsDesc) {
				ObjectOutputStream out = null;
				try {
					out = new ObjectOutputStream(bos);
					out.writeObject(object);
					byte[] blob = bos.toByteArray();
					return blob;
				} catch (IOException e) {
					throw new GaiaDataAccessException(
							"An exception occurred while trying to serialize " + object + " for column " + columnName,
							e);
				} finally {
					IOUtils.closeQuietly(out);
				}

			} else {
				OptimizedObjectOutputStream out = null;
				try {
					out = new OptimizedObjectOutputStream(bos);
					out.writeObject(object);
					storeClassDescriptor(columnName, out.getSerialInfo());
					byte[] blob = bos.toByteArray();
					return blob;
				} catch (IOException e) {
					throw new GaiaDataAccessException(
							"An exception occurred while trying to serialize " + object
									+ " using optimized class descriptors for column " + columnName,
							e);
				} finally {
					IOUtils.closeQuietly(out);
				}
			}
		}
	}

	@Deprecated
	protected void storeClassDescriptor(String columnName, SerializeInformation serializeInfo)
			throws GaiaDataAccessException {
		boolean add;
		if (cachedDescriptors == null) {
			cachedDescriptors = new HashMap<>(4);
			add = true;
		} else {
			add = (!cachedDescriptors.containsKey(columnName));
		}
		if (add) {
			tableDescriptors.storeDescriptor(serializeInfo, columnName);
			cachedDescriptors.put(columnName, serializeInfo);
		}
	}

	protected SerializeInformation retrieveClassDescriptor(String columnName) throws GaiaException {
		if (cachedDescriptors == null) {
			cachedDescriptors = new HashMap<>(4);
		} else {
			SerializeInformation cachedValue = cachedDescriptors.get(columnName);
			if (cachedValue != null) {
				return cachedValue;
			}
		}
		SerializeInformation loadedValue = tableDescriptors.getDescriptorKeyForColumnLabel(columnName);
		if (loadedValue != null)
			cachedDescriptors.put(columnName, loadedValue);
		return loadedValue;
	}

	public void setBoolean(int colIndex, boolean newVal) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setBoolean({}, {});", colIndex, newVal);
			}
			myPS.setBoolean(colIndex, newVal);
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);
		}
	}

	public void setBoolean(String colName, boolean newVal) throws GaiaException {
		setBoolean(getColumnIndex(colName), newVal);
	}

	public void setByte(int colIndex, byte newVal) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setByte({}, (byte){});", colIndex, newVal);
			}
			myPS.setByte(colIndex, newVal);
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);
		}
	}

	public void setByte(String colName, byte newVal) throws GaiaException {
		setByte(getColumnIndex(colName), newVal);
	}

	public void setCharacter(int colIndex, char newVal) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setString({}, \"{}\");", colIndex, String.valueOf(newVal));
			}
			myPS.setString(colIndex, String.valueOf(newVal));
		} catch (SQLException e) {
			String msg = ErrorMessageFormat.format("Record fetch failed (a database access error occured)");
			throw new GaiaDataAccessException(msg + e.getMessage(), e);
		}
	}

	public void setCharacter(String colName, char newVal) throws GaiaException {
		setCharacter(getColumnIndex(colName), newVal);
	}

	public void setDouble(int colIndex, double newVal) throws GaiaDataAccessException {
		try {
			if (Double.isNaN(newVal) || Double.isInfinite(newVal)) {
				int nullColumnType = Types.DOUBLE;
				if (JdbcStore.DatabaseType.ORACLE.equals(dbType)) {
					nullColumnType = 101;
				}
				
				if (isTraceLoggingEnabled) {
					logger.trace("pStmnt.setNull({}, {});", colIndex, nullColumnType);
				}

				myPS.setNull(colIndex, nullColumnType);
			} else {

				if (derbyFiltering) {
					newVal = JdbcUtils.normalizeDerbyDouble(newVal);
				}

				if (isTraceLoggingEnabled) {
					logger.trace("pStmnt.setDouble({}, {});", colIndex, newVal);
				}
				myPS.setDouble(colIndex, newVal);
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);

		}
	}

	public void setDouble(String colName, double newVal) throws GaiaException {
		setDouble(getColumnIndex(colName), newVal);
	}

	public void setFloat(int colIndex, float newVal) throws GaiaDataAccessException {
		try {
			if (Float.isNaN(newVal) || Float.isInfinite(newVal)) {
				int nullColumnType = Types.FLOAT;
				if (JdbcStore.DatabaseType.ORACLE.equals(dbType)) {
					nullColumnType = 100;
				}
				if (isTraceLoggingEnabled) {
					logger.trace("pStmnt.setNull({}, {});", colIndex, nullColumnType);
				}

				myPS.setNull(colIndex, nullColumnType);
			} else {

				if (derbyFiltering) {
					newVal = JdbcUtils.normalizeDerbyReal(newVal);
				}

				if (isTraceLoggingEnabled) {
					logger.trace("pStmnt.setFloat({}, {}f);", colIndex, newVal);
				}
				myPS.setFloat(colIndex, newVal);
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);

		}
	}

	public void setFloat(String colName, float newVal) throws GaiaException {
		setFloat(getColumnIndex(colName), newVal);
	}

	public void setInt(int colIndex, int newVal) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setInt({}, {});", colIndex, newVal);
			}
			myPS.setInt(colIndex, newVal);
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);
		}
	}

	public void setInt(String colName, int newVal) throws GaiaException {
		setInt(getColumnIndex(colName), newVal);
	}

	public void setLong(int colIndex, long newVal) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setLong({}, {}L);", colIndex, newVal);
			}
			myPS.setLong(colIndex, newVal);
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);
		}
	}

	public void setLong(String colName, long newVal) throws GaiaException {
		setLong(getColumnIndex(colName), newVal);
	}

	public void setNumRows(int in_numRows) {
		numRows = in_numRows;
	}

	public void setObject(int colIndex, Object newVal) throws GaiaDataAccessException {
		if (newVal == null) {
			setNull(colIndex);
		} else {
			try {

				String colName = colNameMap.get(colIndex);

				byte[] blob = serializeColumnToBytes(colName, newVal);

				if (isTraceLoggingEnabled) {
					
					final StringBuilder sb;
					if (blob == null) {
						sb = new StringBuilder("null");
					} else {
						sb = new StringBuilder("new byte[/* len = ").append(blob.length).append(" */] {");
						sb.ensureCapacity(blob.length * (4+1) + 10 + 10); // rough estimate of the formatted length
						for (int i = 0; i < blob.length; i++) {
							if (i != 0) {
								sb.append(", ");
							}
							sb.append(blob[i]);
						}
						sb.append("}");
					}
					
					logger.trace("pStmnt.setBytes({}, {});", colIndex, sb.toString());
				}

				myPS.setBytes(colIndex, blob);

			} catch (Exception e) {
				throw new GaiaDataAccessException(ErrorMessageFormat
						.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);
			}
		}
	}

	/**
	 * <p>
	 * Sets null in the column
	 * 
	 * @param colIndex
	 * @throws GaiaDataAccessException
	 */
	public void setNull(int colIndex) throws GaiaDataAccessException {
		try {
			int paramType = getParameterColumnType(colIndex);
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setNull({}, {});", colIndex, paramType);
			}
			myPS.setNull(colIndex, paramType);
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to set null value for column " + colIndex, e);
		}
	}

	public void setNull(int colIndex, int sqlType) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setNull({}, {});", colIndex, sqlType);
			}
			myPS.setNull(colIndex, sqlType);
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to set null value for column " + colIndex, e);
		}
	}

	/**
	 * <p>
	 * Returns the sqlType used to write the column.
	 * 
	 * @param colIndex
	 * @return
	 * @throws GaiaDataAccessException
	 */
	public int getParameterColumnType(int colIndex) throws GaiaDataAccessException {

		if (paramMeta == null) {
			if (myPS == null) {
				throw new GaiaDataAccessException(
						"This method is only valid for row updates/inserts using a PreparedStatement.");
			}
			try {
				paramMeta = myPS.getParameterMetaData();
				int numParams = paramMeta.getParameterCount();
				paramTypes = new Integer[numParams];
			} catch (SQLException e) {
				paramMeta = null;
				throw new GaiaDataAccessException("Failed to get the parameter metadata for the prepared statement");
			}

		}
		Integer result = paramTypes[colIndex - 1];
		if (result == null) {
			try {
				switch (dbType) {
				case MYSQL:
				case ORACLE:
				case UNKNOWN:
					result = Types.BLOB;
					logger.debug("Assuming BLOB for {} for column {}", dbType, colIndex);
					break;
				default:
					result = paramMeta.getParameterType(colIndex);
					if (logger.isDebugEnabled()) {
						logger.debug("Column {} gives type {}, label {}",
								colIndex, result, paramMeta.getParameterTypeName(colIndex));
					}
				}
			} catch (SQLException e) {
				throw new GaiaDataAccessException("Failed to get the parameter type for column index " + colIndex, e);
			}
			paramTypes[colIndex - 1] = result;
		}

		return result;
	}

	public void setNoSerializedObject(int colIndex, Object newVal) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setObject({}, {});", colIndex, newVal);
			}
			myPS.setObject(colIndex, newVal);
		} catch (Exception e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);
		}
	}

	public void setObject(String colName, Object newVal) throws GaiaException {
		setObject(getColumnIndex(colName), newVal);
	}

	public void setShort(int colIndex, short newVal) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				logger.trace("pStmnt.setShort({}, {});", colIndex, newVal);
			}
			myPS.setShort(colIndex, newVal);
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);
		}
	}

	public void setShort(String colName, short newVal) throws GaiaException {
		setShort(getColumnIndex(colName), newVal);
	}

	public void setString(int colIndex, String newVal) throws GaiaDataAccessException {
		try {
			if (isTraceLoggingEnabled) {
				if (newVal == null) {
					logger.trace("pStmnt.setString({}, {});", colIndex, newVal);
				} else {
					logger.trace("pStmnt.setString({}, \"{}\");", colIndex, newVal);					
				}
			}
			myPS.setString(colIndex, newVal);
		} catch (SQLException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat
					.format("Record fetch failed (a database access error occured)") + e.getMessage(), e);
		}
	}

	public void setString(String colName, String newVal) throws GaiaException {
		setString(getColumnIndex(colName), newVal);
	}

	public ColumnSet getGeneratedColumns() {
		return generatedColumns;
	}

	public void setGeneratedColumns(ColumnSet generatedColumns) {
		this.generatedColumns = generatedColumns;
	}

	public String getSqlStatement() {
		return sqlStatement;
	}
	
	public PreparedStatement getPreparedStatement() {
		return myPS;
	}
		
	public ResultSet getResultSet() {
		return myRS;
	}
}
