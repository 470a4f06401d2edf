/*
 * Serves column descriptors from a lookup that can only be filled from the store, and refuses
 * every attempt to add, store or change the store. reset (also reached through initialize) reads
 * all SerializeInformation rows from the JdbcStore when that table exists and hands them to
 * setDescriptors. setDescriptors indexes the rows by column key. getDescriptor then answers from
 * that map. Until reset has loaded something, every lookup returns null.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.util.HashMap;

import org.slf4j.LoggerFactory;

public class ReadOnlyClassDescriptorManager extends ClassDescriptorManager {   
	/*
	 * Maps column key (built from table and column name) -> SerializeInformation
	 */
    
    private final HashMap<String,SerializeInformation> clsDescMap = new HashMap<String,SerializeInformation>();
    
    /**
     * Fixed at construction; setStore throws rather than replacing it.
     */
    private final JdbcStore jdbcStore;
            
    public ReadOnlyClassDescriptorManager(JdbcStore in_jdbcStore) {
        this.jdbcStore = in_jdbcStore;
    }

    public synchronized void setStore(JdbcStore in_jdbcStore) {        
        throw new UnsupportedOperationException(
                "The JdbcStore used by the ReadOnlyClassDescriptorManager cannot be changed once initialised");
    }
    
    public synchronized void initialize() throws GaiaException {
        reset();
    }
    
    public SerializeInformation getDescriptor(String tableName, String colName) 
    throws GaiaException {
        // Returns null when no descriptor was loaded under this key, including before any reset.
        String columnKey = ClassDescriptorManager.generateKey(tableName, colName);
        SerializeInformation capInfo;
        
        synchronized (clsDescMap) {
            capInfo = clsDescMap.get(columnKey);
        }
        
        return capInfo;
    }    
    
    public void reset() throws GaiaException {
        resetColumnKeyCache();
        
        // When the table is absent, the map keeps whatever it already held rather than being
        // cleared.
        if (jdbcStore.hasTable(SerializeInformation.class)) {        
	        ObjectFactory<SerializeInformation> serialInfoFact = new ObjectFactory<SerializeInformation>(SerializeInformation.class);        
	        SerializeInformation[] classDescs = serialInfoFact.lookup(jdbcStore);
	        LoggerFactory.getLogger(getClass()).debug("Loaded {} class descriptors for {}", classDescs.length, this);
	        setDescriptors(classDescs);
        }
    }

    public void setDescriptors(SerializeInformation[] list) {
        synchronized (clsDescMap) {
            // Clearing and refilling happen under one lock, so getDescriptor never sees a
            // half-filled map. Entries with a duplicate key overwrite earlier ones, so the last
            // one wins.
            clsDescMap.clear();

            for (SerializeInformation serialInfo : list) {
                clsDescMap.put(serialInfo.getColumnKey(), serialInfo);
            }     
         }
    }
    
    public synchronized void addSerializeInformation(SerializeInformation serialInfo) throws GaiaException {
        throw new UnsupportedOperationException("The ReadOnlyClassDescriptorManager does not support the addSerializeInformation method");
    }    
    
    public void storeSerializedInformation(SerializeInformation capturedInformation, String tableName,
            String columnName) throws GaiaDataAccessException {
        throw new UnsupportedOperationException("The ReadOnlyClassDescriptorManager does not support the storeSerializedInformation method");
    }
}
