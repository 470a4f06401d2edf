package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.ChebyshevApproximatedFunction;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;

/**
 * Factory for the class {@link ChebyshevApproximatedFunctionEval}.
 *
 */
public class ChebyshevApproximatedFunctionEvalFactory {

    /**
     * Implements a factory that creates an instance of ChebyshevApproximatedFunctionEval from the MDB representation.<br>
     * Checks the data and throws an exception if it is inconsistent.
     *
     * @param data Data given from the MDB object ChebyshevApproximatedFunction.
     * @return ChebyshevApproximatedFunctionEval class implied by the data.
     * @throws IllegalArgumentException if data is null.
     * @throws GaiaInvalidDataException if the data is invalid.
     */
    public static ChebyshevApproximatedFunctionEval createInstanceFromDm(ChebyshevApproximatedFunction data) throws GaiaInvalidDataException {
        // Length checks on nCoefs here raise GaiaFailure. All other validation is left to the
        // constructor, which raises GaiaInvalidDataException.
        if (data == null) {
            throw new IllegalArgumentException("Null data");
        }

        int nGranules = data.getNGranules();
        int[] nCoefs = data.getNCoefs();
        int nCoefsLength = nCoefs.length;
        // Equisized data carries one coefficient count shared by all granules. Otherwise there
        // must be one count per granule.
        if (data.getHasEquisizedGranules()) {
            if (nCoefsLength != 1) {
                throw new GaiaFailure("The data has equisized granules, so the length of the nCoefs should be 1, but it was " + nCoefsLength);
            }
        }
        else {
            if (nCoefsLength != nGranules) {
                throw new GaiaFailure("The data has equisized granules, so the value of the single element in the " +
                                    "nCoefs array should be " + nGranules + ", but it was " + nCoefsLength);
            }
        }

        return new ChebyshevApproximatedFunctionEval(
            nGranules,
            data.getNDim(),
            data.getHasEquisizedGranules(),
            data.getTimes(),
            nCoefs,
            data.getCoefficients()
        );
    }

}
