/*
 * Collects housekeeping parameter values read from a database into one list per parameter, then
 * turns those lists into a group iterator. Each add method looks up the incoming value's parameter
 * id in the info matrix to find its slot, and stores it there under that slot's name. The names
 * array and the info matrix must line up: the list at position i of the matrix describes the
 * parameter called names[i]. Values are appended in arrival order and are not sorted here. The
 * iterator should be built only after every value has been added.
 */
package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkBooleanParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.utils.ArrayIterator;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIteratorWithArrays;
import gaia.cu1.tools.satellite.hk.utils.ParamData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbBuffer {

    private static final Logger logger = LoggerFactory.getLogger(DbBuffer.class);

    /**
     * Parameter names, indexed the same way as buffer and paramInfoMatrix.
     */
    private String[] names;
    /**
     * One value list per parameter name, and the same slot number in names.
     */
    private List<ParamData>[] buffer;
    /**
     * For each name, the parameter infos whose ids map to that name's slot.
     */
    private List<List<HkParameterInfo>> paramInfoMatrix;

    /**
     * Creates a buffer with one list of values per parameter name.
     *
     * @param names parameter names
     * @param paramInfoMatrix HkParameterInfo lists, one per parameter name
     */
    DbBuffer(String[] names, List<List<HkParameterInfo>> paramInfoMatrix) {
        this.names = names;
        int size = names.length;
        // A generic array can't be created directly, so a raw List array is used and each slot
        // gets its own empty list below.
        buffer = new List[size];
        for (int i = 0; i < size; i++) {
            buffer[i] = new ArrayList<>();
        }
        this.paramInfoMatrix = paramInfoMatrix;
    }

    public void addHkBooleanParameter(HkBooleanParameterValue hkbool) throws GaiaException {
        long paramId = hkbool.getParamId();
        // Throws GaiaException if the id belongs to no slot, so the value is never stored.
        int index = getMatrixIndex(paramId);
        String name = names[index];
        buffer[index].add(new ParamData(name, hkbool));
    }

    public void addHkLongParameter(HkLongParameterValue hklong) throws GaiaException {
        long paramId = hklong.getParamId();
        int index = getMatrixIndex(paramId);
        String name = names[index];
        buffer[index].add(new ParamData(name, hklong));
    }

    public void addHkDoubleParameter(HkDoubleParameterValue hkdouble) throws GaiaException {
        long paramId = hkdouble.getParamId();
        int index = getMatrixIndex(paramId);
        String name = names[index];
        buffer[index].add(new ParamData(name, hkdouble));
    }

    /**
     * Returns the position of the first info list that contains the id, by a linear scan of every
     * list. For example, with matrix [[10, 11], [20]], id 20 gives 1 and id 11 gives 0; an id in
     * two lists maps to the earlier one.
     */
    private int getMatrixIndex(long parameterId) throws GaiaException {
        int index = 0;
        for (List<HkParameterInfo> paramInfoList : paramInfoMatrix) {
            for (HkParameterInfo paramInfo : paramInfoList) {
                if (paramInfo.getParameterId() == parameterId) {
                    return index;
                }
            }
            index++;
        }
        throw new GaiaException("Unexpected param id: " + parameterId);
    }

    /**
     * Slots with no values produce no iterator and only log an error, so the group can hold fewer
     * iterators than there are names, kept in slot order.
     */
    public HkGroupIterator getAsHkGroupIterator() throws GaiaException {
        int index = 0;
        List<HkIterator> iterList = new ArrayList<>();
        // index follows the loop position, so names[index] is always the name of the current list.
        for (List<ParamData> paramDataList : buffer) {
            if (!paramDataList.isEmpty()) {
                String name = names[index];
                int iterSize = paramDataList.size();
                logger.info(String.format("Creating a HkIterator for '%s' with %d element(s)", name, iterSize));
                ArrayIterator arrayIterator = new ArrayIterator(paramDataList);
                HkIteratorWithArrays hkIterator = new HkIteratorWithArrays(arrayIterator);
                iterList.add(hkIterator);
            } else {
                logger.error("No values found for '" + names[index] + "' !!");
            }
            index++;
        }
        return new HkGroupIterator(iterList);
    }
}
