/*
 * Rebuilds a ChebyshevSpatialEphemeris from its data-model form. Each stored Chebyshev function is
 * turned into an evaluator, the body is mapped with BodyUtils, and the constructor then checks the
 * dimensions and the shared validity interval.
 */
package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.ChebyshevApproximatedFunction;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

/**
 * <p>Builder for objects of type {@link ChebyshevSpatialEphemeris}.</p>
 */
public class ChebyshevSpatialEphemerisFactory {

    /**
     * Factory method.
     * @param ephemerisData Generated MDB-DM object.
     * @return an instance of {@link ChebyshevSpatialEphemeris}.
     * @throws GaiaInvalidDataException if invalid argument is encountered.
     */
    public static ChebyshevSpatialEphemeris
    createInstanceFromDm(EphemerisData ephemerisData) throws GaiaInvalidDataException {
        ChebyshevApproximatedFunction posFunc = ephemerisData.getPosition();
        // A missing position or velocity is rejected here, with the whole data object in the
        // message, before any conversion is tried.
        if (posFunc == null) {
            throw new GaiaInvalidDataException("Null position in ephemeris data: "
                    + ephemerisData);
        }
        ChebyshevApproximatedFunction velFunc = ephemerisData.getVelocity();
        if (velFunc == null) {
            throw new GaiaInvalidDataException("Null velocity in ephemeris data: "
                    + ephemerisData);
        }
        ChebyshevApproximatedFunctionEval pos =
                ChebyshevApproximatedFunctionEvalFactory.createInstanceFromDm(posFunc);
        ChebyshevApproximatedFunctionEval vel =
                ChebyshevApproximatedFunctionEvalFactory.createInstanceFromDm(velFunc);
        DetailedBody body = BodyUtils.toRematBody(ephemerisData.getBody());
        // The constructor can still throw GaiaInvalidDataException if either evaluator is not
        // three-dimensional or the two intervals do not overlap.
        return new ChebyshevSpatialEphemeris(ephemerisData.getSolutionId(), body, pos, vel);
    }
}
