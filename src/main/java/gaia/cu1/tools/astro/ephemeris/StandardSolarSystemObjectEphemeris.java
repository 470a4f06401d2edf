package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * The ephemeris of a solar-system body from Chebyshev coefficients. Unless given, the coefficients
 * are the EphemerisData record of the body from the GenericDataProvider, loaded at first use.
 */
public class StandardSolarSystemObjectEphemeris implements Ephemeris {

    private Body body;

    private SpatialEphemeris data;

    public StandardSolarSystemObjectEphemeris() {
    }

    /** @param data the Chebyshev ephemeris (read from a FITS file or from a data record) */
    public StandardSolarSystemObjectEphemeris(SpatialEphemeris data) {
        this.data = data;
        this.body = BodyUtils.toMdbBody(data.getBody());
    }

    @Override
    public Body getBody() {
        return body;
    }

    /** Selects the body; its data are loaded at the next use. */
    @Override
    public void setBody(Body body) {
        if (this.body != body) {
            data = null;
        }
        this.body = body;
    }

    /**
     * @return the Chebyshev ephemeris, loaded from the data provider if not given
     * @throws GaiaInvalidDataException if there is no data for the body
     */
    protected synchronized SpatialEphemeris getData() throws GaiaInvalidDataException {
        if (data == null) {
            try {
                for (EphemerisData d : GaiaFactory.getGenericDataProvider().loadData(EphemerisData.class)) {
                    if (d.getBody() == body) {
                        data = ChebyshevSpatialEphemerisFactory.createInstanceFromDm(d);
                        break;
                    }
                }
            } catch (GaiaInvalidDataException e) {
                throw e;
            } catch (GaiaException e) {
                throw new GaiaInvalidDataException("Cannot load the ephemeris data of " + body, e);
            }
            if (data == null) {
                throw new GaiaInvalidDataException("No ephemeris data for " + body);
            }
        }
        return data;
    }

    private SpatialEphemeris getDataUnchecked() {
        try {
            return getData();
        } catch (GaiaInvalidDataException e) {
            throw new GaiaFailure(e);
        }
    }

    @Override
    public GaiaTime getStartTime() {
        return getDataUnchecked().getStartTime().clone();
    }

    @Override
    public GaiaTime getEndTime() {
        return getDataUnchecked().getEndTime().clone();
    }

    @Override
    public GVector3d getPosition(GaiaTime time) throws GaiaInvalidDataException {
        return getData().getPosition(time.clone());
    }

    @Override
    public GVector3d getVelocity(GaiaTime time) throws GaiaInvalidDataException {
        return getData().getVelocity(time.clone());
    }

    /** Accuracy of the planetary ephemerides [m]. */
    @Override
    public double getPositionAccuracy() {
        return 1000.0;
    }

    /** Accuracy of the planetary ephemerides [m/s]. */
    @Override
    public double getVelocityAccuracy() {
        return 0.01;
    }
}
