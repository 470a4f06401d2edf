package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

/**
 * A {@link GaiaTable} extension that allows writing data to the table.
 */
public interface WriteableGaiaTable extends GaiaTable {

    /**
     * Adds a new row and sets all its values to the values of the provided {@link GaiaRoot} object. Be aware that the
     * default behaviour of this method is not to copy attributes along with values.
     * 
     * @param row
     *            The reference row.
     * @throws GaiaException
     *             A problem occurred while adding the row. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void addRow(GaiaRoot row) throws GaiaException;

    /**
     * Adds a new row and sets all its values to the provided values. If more values than columns are provided, the
     * additional values should be ignored. If it is not possible to store a given value in the column following the
     * behaviour specified by {@link #setObject(int, Object)} shall apply, however, the exceptions thrown from this
     * method shall pass by. If {@link #setObject(int, Object)} ignores errors while setting the value, this method
     * should also ignore them.
     * 
     * @param values
     *            The new row values.
     * @throws GaiaException
     *             A problem occurred while adding the row. Which exception is thrown depends on the implementation but
     *             in case it is thrown the processing should continue with the next row.
     */
    void addRow(Object... values) throws GaiaException;

    /**
     * Sets the given value of the {@code boolean} field of the current row.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setBoolean(int index, boolean value) throws GaiaException;

    /**
     * Sets the given value of the {@code boolean} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setBoolean(String name, boolean value) throws GaiaException;

    /**
     * Sets the given value of the {@code byte} field of the current row.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setByte(int index, byte value) throws GaiaException;

    /**
     * Sets the given value of the {@code byte} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setByte(String name, byte value) throws GaiaException;

    /**
     * Sets the given value of the {@code char} field of the current row.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setCharacter(int index, char value) throws GaiaException;

    /**
     * Sets the given value of the {@code char} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setCharacter(String name, char value) throws GaiaException;

    /**
     * Sets the given value of the {@code double} field of the current row.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setDouble(int index, double value) throws GaiaException;

    /**
     * Sets the given value of the {@code double} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setDouble(String name, double value) throws GaiaException;

    /**
     * Sets the given value of the {@code float} field of the current row.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setFloat(int index, float value) throws GaiaException;

    /**
     * Sets the given value of the {@code float} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setFloat(String name, float value) throws GaiaException;

    /**
     * Sets the given value of the {@code int} field of the current row.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setInt(int index, int value) throws GaiaException;

    /**
     * Sets the given value of the {@code int} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setInt(String name, int value) throws GaiaException;

    /**
     * Sets the given value of the {@code long} field of the current row.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setLong(int index, long value) throws GaiaException;

    /**
     * Sets the given value of the {@code long} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setLong(String name, long value) throws GaiaException;

    /**
     * Sets the given value of a non-primitive field in the current row. If the {@code Object} value cannot be stored
     * its setting should be ignored and only a warning should be issued. To avoid conflicts with boxed primitive types,
     * if the value is a boxed primitive type, such as a {@link Float} this type and its corresponding primitive type
     * such as {@code float} should be treated in the same way in terms of storing. Independently of the
     * storage-specific, in any case, the value of the field should remain the same after the operation.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setObject(int index, Object value) throws GaiaException;

    /**
     * Sets the given value of a non-primitive field in the current row. If the {@code Object} value cannot be stored
     * its setting should be ignored and only a warning should be issued. To avoid conflicts with boxed primitive types,
     * if the value is a boxed primitive type, such as a {@link Float} this type and its corresponding primitive type
     * such as {@code float} should be treated in the same way in terms of storing. Independently of the
     * storage-specific, in any case, the value of the field should remain the same after the operation.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setObject(String name, Object value) throws GaiaException;

    /**
     * Sets the given value of the {@code short} field of the current row.
     * 
     * @param index
     *            Field index starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be fixed by processing, in this case
     *             the processing should continue with the next row.
     */
    void setShort(int index, short value) throws GaiaException;

    /**
     * Sets the given value of the {@code short} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be managed by the processing, in this
     *             case the processing should continue with the next row.
     */
    void setShort(String name, short value) throws GaiaException;

    /**
     * Sets the given value of the {@link String} field of the current row.
     * 
     * @param index
     *            The field index, starting from zero.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be managed by the processing, in this
     *             case the processing should continue with the next row.
     */
    void setString(int index, String value) throws GaiaException;

    /**
     * Sets the given value of the {@link String} field of the current row.
     * 
     * @param name
     *            Field name.
     * @param value
     *            The new value.
     * @throws GaiaException
     *             A problem occurred while setting the value. Which exception is thrown depends on the
     *             {@link WriteableGaiaTable} implementation but the situation can be managed by the processing, in this
     *             case the processing should continue with the next row.
     */
    void setString(String name, String value) throws GaiaException;
}
