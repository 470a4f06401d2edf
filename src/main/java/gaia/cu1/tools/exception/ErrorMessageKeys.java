/*
 * Holds the text patterns for error messages as string constants, sorted by subject into nested
 * interfaces that declare nothing but those constants. ErrorMessageFormat.format takes one of
 * these strings as a MessageFormat pattern, caches the compiled pattern under that same string,
 * and fills each {n} placeholder with the n-th argument. A constant with no placeholder comes back
 * unchanged. In the pattern, a doubled apostrophe '' prints as one apostrophe, while a single one
 * starts quoted text. So any new constant containing an apostrophe must double it.
 */
package gaia.cu1.tools.exception;

/**
 * The outer interface adds no members of its own, so each constant is reached through its group,
 * for example ErrorMessageKeys.DataAccess.FAIL_QUERY. Fields in an interface are implicitly
 * public, static and final even where those modifiers are left out.
 */
public interface ErrorMessageKeys {

    // ----------------- data access stuff -----------------------

    public interface DataAccess {

        /**
         * A fixed message like this is returned as written by ErrorMessageFormat.format, because
         * it contains no braces and no apostrophes that MessageFormat would treat specially.
         */
        public static final String FAIL_ROW_RESULTSET = "Failed to get next row in ResultSet";

        public static final String FAIL_CLOSE_STM = "Failed to close statement";

        public static final String FAIL_CLOSE_DATASET = "Failed to close dataset";

        public static final String FAIL_CLOSE_PRESTM = "Failed to close prepared statement";
        
        /**
         * The caller's first argument becomes the opening words. For example, "SQLException" gives
         * "SQLException when closing prepared statement".
         */
        public static final String FAIL_CLOSE_PREPARED_STATEMENT = "{0} when closing prepared statement";

        /**
         * Arguments ("SQLException", 2, "select a from b") produce "SQLException when setting
         * parameter 2 to prepared statement 'select a from b'". The doubled apostrophes print as
         * single ones around the statement text.
         */
        public static final String FAIL_BIND_PARAMS_STATEMENT = "{0} when setting parameter {1} to prepared statement ''{2}''";

        public static final String FAIL_CLOSE_CONN = "Failed to close the connection";

        public static final String FAIL_COLUMN_GET = "Failed to retrieve the row value for column {0}";

        public static final String FAIL_RCD_FETCH = "Record fetch failed (a database access error occured)";

        public static final String FAIL_METADATA = "Metadata lookup failed for column {0}";

        /**
         * The parentheses and the "..." are literal characters to MessageFormat, so this text
         * passes through formatting untouched.
         */
        public static final String NOT_SUPPORTED = "getNumRows() not supported in JdbcGaiaTable unless it has been set using setNumRows(...). JdbcStore.getCount() can be used to retrieve the number of rows.";

        public static final String NOT_IMPLEMENTED = "String arrays are not implemented in JdbcGaiaTable";

        public static final String EXP_ADDROW = "Caught exception in addRow, could not add a line in GaiaTable";

        /**
         * This pattern ends in a space and has no placeholder, so any text joined onto it by
         * concatenation follows directly after the colon and space.
         */
        public static final String UNSUPPORTED_CONSTRUCTOR = "The GaiaTable implementation does not support a ResultSet constructor: ";

        public static final String UNSUPPORTED_PRESTM_CONSTRUCTOR = "The GaiaTable implementation does not support a PreparedStatement constructor: ";

        public static final String INTERFACE_NOT_FOUND = "Could not find the interface class {0}";

        public static final String INTERFACE_NOT_FOUND_CHAINED = "Could not load the interface class {0} because it uses the class {1} which could not be found";

        /**
         * Placeholder {0} appears twice, and both places take the same first argument. One class
         * name is therefore enough to fill the whole message.
         */
        public static final String TABLE_MAPPING_NOT_FOUND = "No table mapping for class {0} was found.  Has the property gaia.cu1.tools.table.{0} been defined?";

        public static final String ADD_ROW_OBJECT_EXCEPTION = "Could not add a new row from an Object array to the Update or Insert";

        public static final String ADD_ROW_GAIAROOT_EXCEPTION = "Could not add a new row from a GaiaRoot object to the Update or Insert";

        public static final String FAIL_WHERE_PARAMS = "Error generating where parameter methods for the where clause ''{0}''";

        public static final String FAIL_RETRIEVE_GRPM_INFO = "Failed to retrieve the method or field list for the definition class {0}";

        public static final String FAIL_IDENTIFY_GETTER_METHOD = "Failed to locate the getter method corresponding to the field {0} for the definition class {1}";

        public static final String FAIL_IDENTIFY_SETTER_METHOD = "Failed to locate the setter method corresponding to the field {0} for the definition class {1}";

        public static final String FAIL_INSERT = "Insert failed";

        public static final String FAIL_INSERT_RBCK = "Insert failed and rollback succeeded:";

        public static final String FAIL_INSERT_NO_RBCK = "Source insert failed and rollback failed:";

        public static final String FAIL_CREATE_GAIATABLE = "Failed to make GaiaTable for ";
        
        public static final String FAIL_CREATE_GAIATABLE_MISSING_PROPERTY = "Failed to create table for class {0} because there is a missing property: {1}";
        
        public static final String FAIL_CREATE_GAIATABLE_GENERAL = "Failed to create table for class {0} : {1}";
        
        public static final String FAIL_ADD_CONSTRAINT = "Failed to add a constraint for class {0} : {1}";
        
        public static final String FAIL_ADD_INDEX = "Failed to add an index for class {0} : {1}";
        
        public static final String FAIL_DROP_TABLE = "Failed to drop table {0} : {1}";

        public static final String FAIL_CREATE_PREPARED_STATEMENT = "Failed to create a prepared statement for the SQL string ''{0}''";
        
        public static final String FAIL_PREPARE_STATEMENT = "Failed to create a prepared statement: {0} while trying to prepare a statement for the SQL string ''{1}''";

        /**
         * This key shares its simple name with Config.NO_MAPPING but takes two arguments instead
         * of one. Code that imports both groups must qualify the name.
         */
        public static final String NO_MAPPING = "No mapping for {0}. Has the the property gaia.cu1.tools.table.{1} been defined?";

        public static final String CANNOT_CREATE_INSERT_STMT = "Cannot create insert statement";

        public static final String CANNOT_CREATE_REMOVE_STMT = "Cannot create remove statement {0}";

        public static final String FAIL_GET_CONN = "JdbcStore failed to get connection ";

        public static final String FAIL_CONNECTION_METADATA = "Unable to retrieve connection meta data";

        public static final String FAIL_USERNAME_FROM_METADATA = "Failed to retrieve user name from JDBC connection meta data";

        public static final String FAIL_JDBC = "JdbcStore failed";

        /**
         * {1} is formatted with its own toString, so the look of the parameter list depends on the
         * object the caller passes.
         */
        public static final String FAIL_DELETE = "Failed to delete using the SQL statement: {0} with parameters {1}";

        public static final String FAIL_QUERY = "Failed to execute the database query ''{0}''";
        
        public static final String FAIL_COMMIT = "Failed to commit the current database transaction.";
        
        public static final String FAIL_EXECUTE = "Failed to execute the statement ''{0}''";

        public static final String FAIL_EXECUTE_STMNT = "{0} when executing the statement ''{1}''";

        public static final String FAIL_CONFIGURE_STMNT = "{0} when configuring the statement parameters";
        
        public static final String FAIL_DB_CONN = "Could not get connection to DB :{0}";

        public static final String OUT_OF_BOUND = "Could not return the whole input table as an array of objects(index out of bound)";

        public static final String FAIL_JDBC_DRIVER = "Failed to register JDBC driver";

        /**
         * With four arguments, a numeric {3} is formatted using the default locale. Under an
         * English locale, 1500 prints as "1,500". The doubled spaces in the pattern also appear in
         * the output.
         */
        public static final String GIVING_UP_CONN = "Giving up on  connection to database [{0}] with [{1}] / [{2}] after {3}  failures ";

        public static final String STORE_SEARCHING_NOT_SUPPORTED = "{0} does not support Searching";

        public static final String STORE_LOOKUP_NOT_SUPPORTED = "Lookup not supported (only FitsGaiaTables support this)";

        public static final String STORE_FORTIME_LOOKUP_NOT_SUPPORTED = "Fortime Lookup not supported (only FitsGaiaTables support this)";

        public static final String STORE_MATCHED_LOOKUP_NOT_SUPPORTED = "Matched Lookup not implemented for {0}";

        public static final String STORE_METHOD_NOT_SUPPORTED = "Method not implemented for {0}";

    }

    /**
     * These keys concern getting objects from pools and factories and returning them.
     */
    public interface Resource {
        public static final String OBJFACT_POOL_NOOBJECT = "Failed to get Object from the pool for {0}";

        public static final String OBJFACT_TABLE_NOOBJECT = "Failed to create object from table for {0}";

        public static final String POOL_RETURN_FAILURE = "Could not return object to its pool";

    }

    public interface Config {

        public static final String ENVIRONMENT_VARIABLE_NOT_SET = "The environment variable {0} has not been set";

        public static final String PROPERTY_NOT_SET = "The property {0} has not been set";

        /**
         * Arguments ("port", "abc") give "Property port is not defined or cannot be converted from
         * input [abc]". The square brackets are literal and make an empty input visible as [].
         */
        public static final String PROPERTY_NOT_DEF_NOT_CONV = "Property {0} is not defined or cannot be converted from input [{1}]";

        public static final String PROPERTY_VAL_BAD = "Property {0} cannot be converted from input [{1}]";

        public static final String PROPERTY_DEFAULT_BAD = "Default value [{0}] for Property {1} cannot be converted";

        public static final String CONFIG_LOAD_FAILED = "Cannot load configuration from file {0}";

        public static final String CANNOT_FIND_INTERFACE = "Cannot find the interface class {0}";

        /**
         * Only {0} is used, and it appears twice, so a single argument fills both spots. This
         * differs from the DataAccess key of the same name, which takes two arguments.
         */
        public static final String NO_MAPPING = "No mapping for {0}. Has the the property table.{0} been defined?";

        public static final String OBJFACT_CLASS_NOT_ALLOWED = "Please pass in interfaces or abstract classes to the ObjectFactory";

        public static final String OBJFACT_NO_MAPPING = "No definition/implementation mapping found for type {0}";

        public static final String OBJFACT_NOT_GAIAROOT = "Implementation class {0} does not inherit from GaiaRoot";

        public static final String OBJFACT_NO_DEF_CONSTRUCTOR = "Failed to make {0}, does it have a default constructor?";

        public static final String OBJFACT_NO_POOL = "No pool configured for {0}";
        
        public static final String NO_COL_MAPPING = "Column {0} not mapped in the properties of class {1}";

        public static final String EXCEPTION_IN_METHOD_CALL = "Exception invoking {0} on class {1}";

        public static final String NO_FACTORY_FOR = "No object factory is defined for {0}"; 

        public static final String IMPL_CLASS_NOT_FOUND = "Cannot get implementation class for {0}";

        public static final String CLASS_NOT_INTERFACE = "Class {0} is not an interface";

        public static final String CLASS_NO_PROPERTY = "Property defining mapping for {0} not defined ";
        
        public static final String SOLUTIONID_TRACKER_NO_CLASS = "Could not find the interface class to init SolutionId {0}";

        /**
         * The two arguments are joined with only a space between them. For example, ("X", "Y")
         * gives "X Y Enums do not match assumed length".
         */
        public static final String X_Y_ENUM_NO_MATCH = "{0} {1} Enums do not match assumed length";
        
    }

    public interface Numeric {
        public static final String ACCURACY_NOT_MET = "The required accuracy could not be met";

    }

    public interface ALGO {
        public static final String TOO_FEW_RES = "Too few residuals to solve rotation";

    }

    /**
     * These keys describe bad input values. Most take the parameter name first and the offending
     * value or limits after it.
     */
    public interface Data {
        public static final String INVALID_PARAM = "The parameter {0} cannot assume value {1}";

        /**
         * Arguments ("n", 0, 10) give "The parameter n is out of range [0, 10]". A double such as
         * 0.5 would print as "0.5" through the default locale's number format.
         */
        public static final String OUT_OF_RANGE_PARAM = "The parameter {0} is out of range [{1}, {2}]";

        public static final String INVALID_ARRAY_SIZE = "The input array has an invalid size";

        public static final String INVALID_ARRAY_SIZES = "The input arrays have invalid sizes";

        public static final String UNSUPPORTED_TYPE = "The data type {0} is not supported in {1}";

        public static final String OUT_OF_RANGE_INDEX = "Index out of bounds: {0}";

        public static final String NOT_SUCH_COLUMN = "There is no column with name {0}";

        public static final String INCONSISTENT_TYPE = "Inconsistent type: this is not a {0}";

        public static final String INITIALIZATION_FAILED = "Failed to initialize {0}";

        /**
         * A large numeric time argument gets grouping separators under the default locale, so
         * 123456789 may print as "123,456,789". Passing it as a String avoids that.
         */
        public static final String NO_DATA_FOR_TIME = "Failed to find any data for {0} forTime( {1} )";

        public static final String NULL_FIELD = "Null field found in column {0}";

        /**
         * If only one argument is supplied, MessageFormat leaves the text "{1}" in the output as
         * it is rather than failing. An argument of null prints as "null".
         */
        public static final String INVALID_INTERVAL = "The parameters {0} and {1} do not define a valid interval";

    }

    /**
     * These are fixed texts with no placeholders.
     */
    public interface Misc {
        public static final String METHOD_NOT_IMPLEMENTED = "Method Not implemented";

        public static final String STUB_IMPLEMENTATION = "Preliminary stub implementation";

    }

    public interface IO {
        public static final String FILE_NOT_FOUND = "Cannot find file {0}";

        public static final String CANNOT_READ_FILE = "Cannot read file {0}";

        public static final String FILESTORE_CANNOT_FIND_EITHER_FILE = "Cannot find file {0} nor {1}";

        public static final String FILESTORE_CANNOT_OPEN_FILE_SINGLE = "Unable to open {0}";

        public static final String CANNOT_WRITE_FILE = "Cannot write file {0}";

        public static final String CANNOT_CREATE_FITS = "Cannot create fits object from file {0}";

        public static final String MALFORMED_HEADER = "Malformed header for column {0}";

        /**
         * Arguments ("name") give "Malformed attribute: name missing".
         */
        public static final String MALFORMED_ATTRIBUTE = "Malformed attribute: {0} missing";
        
        public static final String CANNOT_CLOSE_FILE="Cannot close file {0}";
        
        public static final String CANNOT_CREATE_FITS_TABLE = "Cannot create fits table";
        
        public static final String CANNOT_READ_DATA = "Cannot read data";
        
        public static final String WRITE_ONLY = "This GaiaTable has been opened for writing only";
        
        public static final String READ_ONLY = "This GaiaTable has been opened for reading only";
        
        /**
         * This takes three arguments in the order table, column, type. Arguments ("t1", "ra",
         * "double") give "Cannot set value from table: t1, column: ra and type: double".
         */
        public static final String CANNOT_SET_GT = "Cannot set value from table: {0}, column: {1} and type: {2}";

        public static final String CANNOT_GET_GT = "Cannot get GaiaTable {0}: {1}";
        
        /**
         * This is the last IO key. It has no placeholder, so any arguments passed with it are
         * ignored by MessageFormat.
         */
        public static final String ERROR_DELETING_ENTRY = "Error deleting entry";
	}

}
