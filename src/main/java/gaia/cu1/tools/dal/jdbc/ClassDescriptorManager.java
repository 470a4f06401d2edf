package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.dmimpl.SerializeInformationImpl;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the class descriptors of the serialised columns of one database (see
 * {@link OptimizedObjectOutputStream}): once per table column, in the table of
 * {@link SerializeInformation}, keyed by "table.column" in lower case. The descriptors are read when
 * the manager is initialised; a descriptor that is asked for and not known is looked for in the
 * table again, at most once per <code>gaia.cu1.tools.dal.jdbc.ClassDescriptorManager.reloadIntervalTime</code>
 * ms (default 1000). New descriptors are written at once, on a connection of their own.
 */
public class ClassDescriptorManager {

	private static final Logger logger = LoggerFactory.getLogger(ClassDescriptorManager.class);

	/** column key -> descriptors */
	private final HashMap<String, SerializeInformation> clsDescMap = new HashMap<String, SerializeInformation>();

	private JdbcConnectionInformation connectionInformation;

	/** time of the last reading of the table, in ms */
	private long lastLoadTime = 0;

	protected ClassDescriptorManager() {
	}

	/**
	 * @param jci the database whose descriptors are managed
	 */
	public ClassDescriptorManager(JdbcConnectionInformation jci) {
		this.connectionInformation = jci;
	}

	/**
	 * @return the key of a table column, "table.column" in lower case
	 */
	public static String generateKey(String tableName, String colName) {
		return (tableName + "." + colName).toLowerCase();
	}

	/**
	 * Read the descriptors from the database.
	 * @throws GaiaException
	 */
	public synchronized void initialize() throws GaiaException {
		reset();
	}

	/**
	 * Forget the descriptors and read them again from the database.
	 * @throws GaiaException
	 */
	public void reset() throws GaiaException {
		resetColumnKeyCache();
		load();
	}

	/**
	 * Forget the descriptors held in memory.
	 */
	protected void resetColumnKeyCache() {
		synchronized (clsDescMap) {
			clsDescMap.clear();
		}
		lastLoadTime = 0;
	}

	/**
	 * @return the descriptors of the column, or null if there are none
	 * @throws GaiaException
	 */
	public SerializeInformation getDescriptor(String tableName, String colName) throws GaiaException {
		String key = generateKey(tableName, colName);
		SerializeInformation info;
		synchronized (clsDescMap) {
			info = clsDescMap.get(key);
		}
		if (info == null && System.currentTimeMillis() - lastLoadTime >= reloadIntervalTime()) {
			load();
			synchronized (clsDescMap) {
				info = clsDescMap.get(key);
			}
		}
		return info;
	}

	/**
	 * Keep the descriptors of a column, in memory and in the database.
	 * @throws GaiaDataAccessException
	 */
	public void storeSerializedInformation(SerializeInformation info, String tableName, String columnName) throws GaiaDataAccessException {
		String key = generateKey(tableName, columnName);
		info.setColumnKey(key);
		synchronized (clsDescMap) {
			if (clsDescMap.containsKey(key)) {
				return;
			}
			clsDescMap.put(key, info);
		}
		if (connectionInformation == null) {
			return;
		}
		Connection conn = connectionInformation.getConnection();
		try {
			conn.setAutoCommit(true);
			JdbcStore.createTableIfNotExists(conn, SerializeInformation.class);
			String sql = "INSERT INTO " + table() + " (" + column("columnKey") + ", " + column("streamMagic") + ", "
					+ column("streamVersion") + ", " + column("objectStreams") + ") VALUES (?, ?, ?, ?)";
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(info.getObjectStreams());
			oos.close();
			StatementUtility.executeSqlUpdate(conn, sql, key, info.getStreamMagic(), info.getStreamVersion(), bos.toByteArray());
		} catch (SQLException | IOException e) {
			synchronized (clsDescMap) {
				if (clsDescMap.get(key) == info) {
					clsDescMap.remove(key);
				}
			}
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to store the class descriptors of {0}", key), e);
		} finally {
			DbConnector.closeConnection(conn);
		}
	}

	/**
	 * Keep the descriptors in memory only.
	 * @throws GaiaException
	 */
	public synchronized void addSerializeInformation(SerializeInformation info) throws GaiaException {
		synchronized (clsDescMap) {
			clsDescMap.put(info.getColumnKey(), info);
		}
	}

	/**
	 * Replace the descriptors held in memory.
	 */
	public void setDescriptors(SerializeInformation[] list) {
		synchronized (clsDescMap) {
			clsDescMap.clear();
			for (SerializeInformation info : list) {
				clsDescMap.put(info.getColumnKey(), info);
			}
		}
	}

	/**
	 * Read all descriptors of the database into memory.
	 */
	@SuppressWarnings("unchecked")
	private void load() throws GaiaException {
		lastLoadTime = System.currentTimeMillis();
		if (connectionInformation == null) {
			return;
		}
		Connection conn = connectionInformation.getConnection();
		try {
			conn.setAutoCommit(true);
			if (!JdbcStore.doesTableExist(conn.getMetaData(), SerializeInformation.class)) {
				return;
			}
			String sql = "SELECT " + column("columnKey") + ", " + column("streamMagic") + ", " + column("streamVersion") + ", "
					+ column("objectStreams") + " FROM " + table();
			ArrayList<SerializeInformation> list = new ArrayList<SerializeInformation>();
			PreparedStatement pst = StatementUtility.createPreparedStatement(sql, conn);
			try {
				ResultSet rs = pst.executeQuery();
				while (rs.next()) {
					SerializeInformation info = new SerializeInformationImpl();
					info.setColumnKey(rs.getString(1));
					info.setStreamMagic(rs.getShort(2));
					info.setStreamVersion(rs.getShort(3));
					byte[] bytes = rs.getBytes(4);
					if (bytes != null) {
						ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
						info.setObjectStreams((ArrayList<ObjectStreamClass>) ois.readObject());
					}
					list.add(info);
				}
				rs.close();
			} finally {
				StatementUtility.closeStatement(pst, null);
			}
			synchronized (clsDescMap) {
				for (SerializeInformation info : list) {
					clsDescMap.put(info.getColumnKey(), info);
				}
			}
			logger.debug("Loaded {} class descriptors from {}", list.size(), connectionInformation);
		} catch (SQLException | IOException | ClassNotFoundException e) {
			throw new GaiaDataAccessException("Failed to read the class descriptors", e);
		} finally {
			DbConnector.closeConnection(conn);
		}
	}

	private static String table() throws GaiaDataAccessException {
		return AbstractStore.getMappedTable(SerializeInformation.class);
	}

	private static String column(String field) {
		String col = GaiaRootPersistanceManager.getMappedColumnName(SerializeInformation.class, field);
		return col == null ? field : col;
	}

	private static long reloadIntervalTime() {
		String value = PropertyLoader.getProperty(ClassDescriptorManager.class.getName() + ".reloadIntervalTime");
		return value == null ? 1000L : Long.parseLong(value.trim());
	}
}
