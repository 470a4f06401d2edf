/*
 * Builds SQL insert, update and delete strings and where clauses for one definition class. Table
 * names and where text come from the DatabaseStore. A property named after the class's simple name
 * can replace a whole statement. Otherwise the columns come from the parallel getter and
 * column-name arrays that GaiaRootPersistanceManager holds for the implementing class. Columns
 * listed in the optional ColumnSet are left out, so setGeneratedColumns must be called before
 * generating statements for that to apply. Values for the where placeholders are read from an
 * object through a FieldMethodAccess, which is built once from the parsed where clause and then
 * reused.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dmimpl.FieldMethodAccess;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLUpdateGenerator {
	
	private final static Logger logger = LoggerFactory.getLogger(SQLUpdateGenerator.class);
	private DatabaseStore store;
	private Class<?> definitionClass;
	private FieldMethodAccess whereParameters;
    
	private ColumnSet generatedColumns;
	
    public SQLUpdateGenerator(DatabaseStore store, Class<?> definitionClass) {
    	this.store = store;
    	this.definitionClass = definitionClass;
    }
    public void setGeneratedColumns(ColumnSet gen) {
	    this.generatedColumns = gen;
    }
    
    
    public String generateWhere() throws GaiaDataAccessException {
		// The result starts with a space, so it can be appended straight onto an update statement.
		String where = " where " + store.getWhereProperty(definitionClass,"id = ?");
    	return where;
	}

    public String generateWhereRange() throws GaiaDataAccessException {
        String where = " where " + store.getWhereRangeProperty(definitionClass,"id between ? and ?"); 
    	return where;
    }
    
   public String generateRemoveStatement(Class<?> classRef, String where) throws GaiaDataAccessException{
        
        StringBuffer sb = new StringBuffer();
        // An overridden remove statement is used as given, followed only by a space and the where
        // text.
        String removeStatement = getUpdateProperty(classRef, "remove");
        if (null == removeStatement){
            sb.append("delete from ");
            String tab = store.getTableName(classRef);
            // Without a table mapping, no delete statement can be built, so this fails instead of
            // producing "delete from null".
            if (null == tab){
                throw new GaiaDataAccessException(ErrorMessageFormat.format(
                    "No table mapping for class {0} was found.  Has the property gaia.cu1.tools.table.{0} been defined?", 
                    classRef));
            }
            sb.append(tab);
        } else {
            sb.append(removeStatement);
        }
        
        sb.append(" ");
        // With tab "T" and where " where id = ?", this yields "delete from T  where id = ?".
        sb.append(where);
        
    	return sb.toString();
    }

    
	public String generateInsertStatement() throws GaiaDataAccessException {
		// An insert property, if present, wins outright, and no table lookup happens.
		String insertStatement = getUpdateProperty(definitionClass, "insert");
		if (insertStatement == null) {
			try {
		        String tab = store.getTableName(definitionClass);
		        insertStatement = generateInsertStatement(tab);
			} catch (GaiaException e) {
				throw new GaiaDataAccessException(ErrorMessageFormat.format("Cannot create insert statement"), e);
			}
		}
		return insertStatement;
	}
	
	public String generateInsertStatement(String tableName) throws GaiaException {
		
		Class<?> classRefImpl = ObjectFactory.getImplementingClass(definitionClass);
		
		if (logger.isDebugEnabled()) {
			logger.debug("Get Insert Statement for class {} {}", definitionClass, classRefImpl);		
		}
		
        Method[] dbMethods = GaiaRootPersistanceManager.getDbGetMethodsMap(classRefImpl);
        String[] colNames = GaiaRootPersistanceManager.getColNames(classRefImpl);
		if (classRefImpl == null) {
		    throw new GaiaConfigurationException(ErrorMessageFormat.format(
				"No object factory is defined for {0}", definitionClass));
		}
        // Both arrays are fetched again after instantiation, because they are only available once
        // the class has registered them.
        if (dbMethods == null) {
            // Instantiating the class registers its persistence methods
            try {	        
                GaiaRootImpl obj = (GaiaRootImpl) classRefImpl.newInstance();
                dbMethods = GaiaRootPersistanceManager.getDbGetMethodsMap(classRefImpl);
                colNames = GaiaRootPersistanceManager.getColNames(classRefImpl);
            } catch (IllegalAccessException ex) {	        
                throw new GaiaDataAccessException(
                        ErrorMessageFormat.format("Cannot create insert statement"), ex);
            } catch (InstantiationException ex) {
                throw new GaiaDataAccessException(
                        ErrorMessageFormat.format("Cannot create insert statement"), ex);
            }
        }
		logger.debug("Methods to invoke {}",dbMethods.length);
		
		StringBuilder cols = new StringBuilder();
		StringBuilder questionMarks = new StringBuilder();
		
		// dbMethods[i] and colNames[i] describe the same column. A comma goes in only once a kept
		// column already exists. For example, columns id, name and ts, with ts generated, give
		// "insert into T(id,name) values (?,?)". If every column is generated, the result is
		// "insert into T() values ()".
		for (int i = 0; i < dbMethods.length; i++) {
			boolean isAutoGenerated = isAutoGenerateColumn(colNames[i]);
			
			if (logger.isDebugEnabled()) {
				logger.debug("method[{}] = {} -> column {}, isAutoGenerated = {}", new Object[]{i, dbMethods[i].getName(), colNames[i], isAutoGenerated});
			}
		
			
			if (!isAutoGenerated) {
				if (cols.length() > 0) {
					cols.append(',');
					questionMarks.append(',');
				}
				cols.append(colNames[i]);
				questionMarks.append('?');
			}
		}
		String insertStmnt = "insert into " + tableName + "(" + cols.toString() + ") values (" + questionMarks.toString() + ")";
		return insertStmnt;
	}
	
	protected String getUpdateProperty(Class<?> clazz, String operation) throws GaiaDataAccessException {
	    // For class Foo and operation "insert", this gives "gaia.cu1.tools.update.Foo.insert".
	    // Classes in different packages that share a simple name therefore share overrides.
	    String pname = "gaia.cu1.tools.update." + clazz.getSimpleName() + "." + operation;
		return PropertyLoader.getProperty(pname);
	}
	
    public String generateUpdateStatement() throws GaiaDataAccessException {
    	// An overridden update statement is returned as is. The where clause is appended only to a
    	// generated one.
    	String updateStatement = getUpdateProperty(definitionClass, "update");
    	if (updateStatement == null) {
	    	try {
		        String tab = store.getTableName(definitionClass);
		        
		        updateStatement = generateUpdateStatement(tab, null);
		        updateStatement = updateStatement+generateWhere();
	    	} catch (GaiaException e) {
				throw new GaiaDataAccessException(ErrorMessageFormat.format("Cannot create insert statement"), e);
			}
    	}
    	return updateStatement;
    }
    
    public String generateUpdateStatement(String tableName,String[] fieldNames) throws GaiaDataAccessException, GaiaConfigurationException, GaiaException  {
		Class<?> classRefImpl = ObjectFactory.getImplementingClass(definitionClass);
	
		if (classRefImpl == null) {
			throw new GaiaConfigurationException(ErrorMessageFormat.format(
					"No object factory is defined for {0}", definitionClass ));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get Update Statement for class {} {}", definitionClass, classRefImpl);		
		}
        // This uses the same lazy registration as the insert path: instantiating the implementing
        // class fills the arrays when they are missing.
        Method[] dbMethods = GaiaRootPersistanceManager.getDbGetMethodsMap(classRefImpl);
        String[] colNames = GaiaRootPersistanceManager.getColNames(classRefImpl);        
        if (dbMethods == null) {
            try {
                GaiaRootImpl obj = (GaiaRootImpl) classRefImpl.newInstance();
                dbMethods = GaiaRootPersistanceManager.getDbGetMethodsMap(classRefImpl);
                colNames = GaiaRootPersistanceManager.getColNames(classRefImpl);
            } catch (IllegalAccessException ex) {
                throw new GaiaDataAccessException(
                        ErrorMessageFormat.format("Cannot create insert statement"), ex);
            } catch (InstantiationException ex) {
                throw new GaiaDataAccessException(
                        ErrorMessageFormat.format("Cannot create insert statement"), ex);
            }
        }
		String gtName = null;
		String methodName = null;
		String updateStmnt = null;
		logger.debug("Methods to invoke {}",dbMethods.length);
		StringBuilder colAndMark = new StringBuilder();
		for (int i = 0; i < dbMethods.length; i++) {
			methodName = dbMethods[i].getName();
			gtName = colNames[i];
				
			boolean isAutoGenerated = isAutoGenerateColumn(colNames[i]);
			if (logger.isDebugEnabled()) {
				logger.debug("Property i = {} dbProp[i]= {} gtName = {} isAutoGenerated = {}",
						new Object[] {i, colNames[i], gtName, isAutoGenerated});
			}
			
			// A null fieldNames keeps every non-generated column. Otherwise, only columns whose
			// names exactly equal an entry are kept. For columns id, name and flux with {"flux"},
			// this gives "update T set flux=?". When nothing matches, the result ends in "set "
			// with no assignments.
			if (!isAutoGenerated && ((fieldNames == null) || containsCol(gtName,fieldNames))) {
				if (colAndMark.length() > 0) {
					colAndMark.append(',');
				}
				colAndMark.append(gtName+"=?");
			}
		}
        updateStmnt = "update "+tableName+" set "+colAndMark.toString();
        return updateStmnt;
    }
    
    public String generateUpdateStatement(String fieldNames[]) throws GaiaDataAccessException {
        String update = null;
        
        // Runs outside the try, so a lookup failure propagates as is. Unlike the no-argument
        // version, no update property is consulted.
        String tab = store.getTableName(definitionClass);
        try {
	        update = generateUpdateStatement(tab, fieldNames);
	        update = update+generateWhere();
        } catch (GaiaException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format("Cannot create insert statement"), e);
        }
        return update;
    }
    
    /**
     * Linear, case-sensitive scan. An empty array matches nothing.
     */
    private static boolean containsCol(String colName, String[] fieldNames) {
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals(colName)) {
                return true;
            }
        }
        return false;
    }	
    // Extracts the field names from a where clause of the form "where a = ? and b = ?"
    private FieldMethodAccess getWhereParamMethods(String where) throws GaiaDataAccessException {
        try {
            // Removes the words "where" and "and" and all spaces, then splits on "=?". " where id
            // = ?" becomes "id=?", which gives ["id"]. "where a = ? and b = ?" becomes "a=?b=?",
            // which gives ["a","b"]. The trailing empty piece is dropped by split.
            String procWhere = where.replaceAll("\\bwhere\\b", "");
            procWhere = procWhere.replaceAll("\\band\\b", "");
            procWhere = procWhere.replaceAll(" ", "");
            String[] fields = procWhere.split("=\\?");
            FieldMethodAccess fma = new FieldMethodAccess(definitionClass, fields);
            return fma;
        } catch (Exception e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format(
                    "Error generating where parameter methods for the where clause ''{0}''", where), e);
        }
    }
    private synchronized FieldMethodAccess getWhereParamMethods() throws GaiaDataAccessException {
	// Built once under the lock from the current generateWhere result. Later changes to the
	// store's where property are not picked up.
	if (whereParameters == null)  {
	    whereParameters = getWhereParamMethods(generateWhere());
	}
	return whereParameters;
    }
    public Object[] getWhereParameterValues(Object gaiaRoot) throws GaiaDataAccessException {
	// The values come back in the order the fields appear in the where clause, which matches the
	// order of the ? placeholders.
	FieldMethodAccess fma = getWhereParamMethods();
	return fma.getValues(gaiaRoot);
    }
    private boolean isAutoGenerateColumn(String colName) {
    	if (generatedColumns == null) {
    		return false;
    	}
    	return generatedColumns.containsColumn(colName);
    }
}
