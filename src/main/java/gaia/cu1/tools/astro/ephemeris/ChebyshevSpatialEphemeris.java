/*
 * Represents a solar system body's position and velocity over time as two Chebyshev
 * approximations, and answers queries by evaluating them at a TCB instant in nanoseconds. An
 * instance is built either from two ready evaluators or by reading six binary-table HDUs of a FITS
 * file. Each quantity uses three HDUs: granule times, coefficient counts per granule, and a
 * flattened coefficient vector. In both cases the validity interval is the overlap of the two
 * evaluators' intervals, stored as TCB GaiaTime values, and construction fails if that overlap is
 * empty. createDm turns the object back into the data-model form that
 * ChebyshevSpatialEphemerisFactory consumes.
 */
package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dmimpl.EphemerisDataImpl;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TcbAbleTime;

import java.io.IOException;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsException;
import net.ivoa.fits.Header;
import net.ivoa.fits.data.BinaryTable;
import net.ivoa.fits.hdu.BasicHDU;
import net.ivoa.fits.hdu.BinaryTableHDU;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Ephemeris of solar system bodies based on Chebyshev polynomia.</p>
 * <p>An ephemeris is valid only where both its position and its velocity
 * are valid.</p>
 */
public class ChebyshevSpatialEphemeris implements SpatialEphemeris {
    /** Logger. */
    private Logger logger = LoggerFactory.getLogger(ChebyshevSpatialEphemeris.class);
    /** Solution identifier.*/
    private long solutionId;
    /** Name of the Solar System body for which position and velocity are described.*/
    private DetailedBody body;
    /** Ephemeris of the position of the considered Solar System body.*/
    private ChebyshevApproximatedFunctionEval position;
    /** Ephemeris of the velocity of the considered Solar System body.*/
    private ChebyshevApproximatedFunctionEval velocity;
    /** Beginning of the validity interval of the ephemeris.*/
    private GaiaTime startTime;
    /** End of the validity interval of the ephemeris.*/
    private GaiaTime endTime;

    /**
     * Constructor.
     * @param solutionId Solution identifier
     * @param body Name of the considered Solar System body
     * @param position Ephemeris of the considered Solar System position
     * @param velocity Ephemeris of the considered Solar System velocity
     * @throws GaiaInvalidDataException if an invalid argument is encountered.
     */
    public ChebyshevSpatialEphemeris(long solutionId, DetailedBody body,
            ChebyshevApproximatedFunctionEval position,
            ChebyshevApproximatedFunctionEval velocity) throws GaiaInvalidDataException {
        // Both evaluators must yield exactly three components, because getPosition and getVelocity
        // wrap their output in a GVector3d. Any other size is rejected before a single field is
        // set, so a failed construction leaves no half-built object.
        if (position.getnDim() != 3) {
            throw new GaiaInvalidDataException(ErrorMessageFormat.format("Position is not a 3D vector"));
        }
        if (velocity.getnDim() != 3) {
            throw new GaiaInvalidDataException(ErrorMessageFormat
                    .format("Velocity is not a 3D vector"));
        }
        // The validity interval is the intersection of the two input intervals: the later start
        // and the earlier end win. For example, position over [100, 500] ns and velocity over
        // [200, 600] ns give [200, 500].
        long startTimeNs = Math.max(position.getStartTime(), velocity.getStartTime());
        long endTimeNs = Math.min(position.getEndTime(), velocity.getEndTime());
        // Equal bounds also count as empty, so the interval must have positive length. Disjoint
        // inputs such as [100, 200] and [300, 400] give start 300 and end 200 and are rejected
        // here.
        if (startTimeNs >= endTimeNs) {
            throw new GaiaInvalidDataException(ErrorMessageFormat
                    .format("Start time {0} does not precede end time {1}", startTimeNs, endTimeNs));
        }
        this.solutionId = solutionId;
        this.body = body;
        // The nanosecond bounds are taken as elapsed TCB time, which is the same scale that the
        // query methods hand to the evaluators.
        this.startTime = new GaiaTime().setElapsedNs(TimeScale.TCB, startTimeNs);
        this.endTime = new GaiaTime().setElapsedNs(TimeScale.TCB, endTimeNs);
        this.position = position;
        this.velocity = velocity;
    }

    /**
     * Constructor.
     * @param fileName Name of the file to be read to build the ephemeris.
     * @throws IOException if I/O failure.
     * @throws GaiaException if other failure.
     */
    public ChebyshevSpatialEphemeris(String fileName) throws IOException, GaiaException {
        // The file is parsed as a chain of nested checks. Each HDU is read only if the one before
        // it had a single column and exactly the expected row count. Each matching else branch at
        // the bottom reports the column count and the expected versus actual rows of the HDU that
        // failed.
        logger.info("Loading ephemeris from " + fileName);
        try {
            // HDU 0 is never read. Position data sit in HDUs 1 to 3 and velocity data in HDUs 4 to
            // 6, so the order of the getHDU calls fixes the file layout.
            Fits fits = new Fits(fileName);
            BasicHDU hTimesPos = fits.getHDU(1);
            // HDU containing array of times for position
            Header heTimesPos = hTimesPos.getHeader();
            // The solution id and body read from this first header become the reference that the
            // next two position HDUs must match.
            this.solutionId = heTimesPos.getLongValue("SOLID");
            String name = heTimesPos.getStringValue("BODY");
            boolean found = false;
            // The BODY string must equal a DetailedBody constant name exactly, with case counted.
            // An unknown name is logged and raised as GaiaException, while the header mismatches
            // further down throw IllegalArgumentException instead.
            for (DetailedBody body: DetailedBody.values()) {
                if (name.equals(body.name())) {
                    this.body = body;
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info("Wrong body name : " + name);
                throw new GaiaException("Wrong body name : " + name);
            }
            // These three keywords drive every later shape check. The granule count and the
            // equal-size flag fix the row counts of the times and orders tables, and together with
            // the dimension count they fix the number of coefficients.
            int nGranulesPos = heTimesPos.getIntValue("NGRANPOS");
            int nDimPos = heTimesPos.getIntValue("NDIMPOS");
            boolean hasEquisizedGranulesPos = heTimesPos.getBooleanValue("EQUGRPOS");
            BinaryTable btTimesPos = (BinaryTable) (
                    (BinaryTableHDU) hTimesPos).getData();
            // nRows and nCols are reused for each of the six tables in turn, so the error branches
            // report the values of the table that failed.
            int nRows = btTimesPos.getNRows();
            int nCols = btTimesPos.getNCols();
            // Equisized granules store 3 time values, others one more than the number of granules
            int nRowsTimesPos;
            if (hasEquisizedGranulesPos) {
                nRowsTimesPos = 3;
            } else {
                nRowsTimesPos = nGranulesPos + 1;
            }
            // The times table must be one column with exactly the expected row count. For example,
            // with EQUGRPOS false and NGRANPOS 4 it must hold 5 rows, and with EQUGRPOS true it
            // must hold exactly 3 rows whatever NGRANPOS says.
            if (nCols == 1 && nRows == nRowsTimesPos) {
                long[] timesPos = new long[nRowsTimesPos];
                // The cast needs the column stored as 64-bit integers, or a ClassCastException
                // escapes. That exception is not caught by the FitsException handler at the end.
                long[][] tempTimesPos = new long[nCols][nRows];
                tempTimesPos[0] = (long[]) btTimesPos.getColumn(0);
                for (int i = 0; i < nRows; i++) {
                    timesPos[i] = tempTimesPos[0][i];
                }

                // From here on, each HDU repeats the five header keywords and is checked against
                // the times HDU, so all three position tables describe one solution, body and
                // granule layout.
                BasicHDU hOrdersPos = fits.getHDU(2);
                // HDU containing array of number of order for Chebyshev polynomia of each granule
                Header heOrdersPos = hOrdersPos.getHeader();
                long solutionIdFromHeader = heOrdersPos.getLongValue("SOLID");
                String nameFromHeader = heOrdersPos.getStringValue("BODY");
                int nGranulesFromHeader = heOrdersPos.getIntValue("NGRANPOS");
                int nDimFromHeader = heOrdersPos.getIntValue("NDIMPOS");
                boolean hasEquisizedGranulesFromHeader =
                        heOrdersPos.getBooleanValue("EQUGRPOS");
                // These mismatches throw IllegalArgumentException. It is unchecked and not caught
                // by the FitsException handler, so it reaches the caller unwrapped.
                if (solutionIdFromHeader != this.solutionId) {
                    throw new IllegalArgumentException("Wrong solution identifier. Expected "
                            + this.solutionId + ", read " + solutionIdFromHeader);
                }
                if (nameFromHeader.compareTo(name) != 0) {
                    throw new IllegalArgumentException("Wrong body. Expected "
                            + name + ", read " + nameFromHeader);
                }
                if (nGranulesFromHeader != nGranulesPos) {
                    throw new IllegalArgumentException("Wrong number of granules. Expected "
                            + nGranulesPos + ", read " + nGranulesFromHeader);
                }
                if (nDimFromHeader != nDimPos) {
                    throw new IllegalArgumentException("Wrong number of dimensions. Expected "
                            + nDimPos + ", read " + nDimFromHeader);
                }
                if (hasEquisizedGranulesFromHeader != hasEquisizedGranulesPos) {
                    throw new IllegalArgumentException("Wrong equal granule flag. Expected "
                            + hasEquisizedGranulesPos
                            + ", read " + hasEquisizedGranulesFromHeader);
                }
                BinaryTable btOrdersPos = (BinaryTable) (
                        (BinaryTableHDU) hOrdersPos).getData();
                // Equal-sized granules share one coefficient count, so the orders table shrinks to
                // a single row. For example, NGRANPOS 4 with EQUGRPOS true expects 1 row, and with
                // EQUGRPOS false it expects 4 rows.
                nRows = btOrdersPos.getNRows();
                nCols = btOrdersPos.getNCols();
                // If granules are equisized, only one number of orders is stored
                // for all granules
                int nRowsOrdersPos;
                if (hasEquisizedGranulesPos) {
                    nRowsOrdersPos = 1;
                } else {
                    nRowsOrdersPos = nGranulesPos;
                }
                if (nCols == 1 && nRows == nRowsOrdersPos) {
                    int[] nCoefsPos = new int[nRowsOrdersPos];
                    int[][] tempOrdersPos = new int[nCols][nRows];
                    // The orders column must hold 32-bit integers for this cast to succeed.
                    tempOrdersPos[0] = (int[]) btOrdersPos.getColumn(0);
                    for (int i = 0; i < nRows; i++) {
                        nCoefsPos[i] = tempOrdersPos[0][i];
                    }
                    // The coefficient count from the orders table is needed before this HDU can be
                    // checked, which is why the orders are read first.
                    BasicHDU hCoefficientsPos = fits.getHDU(3);
                    // HDU containing array of Chebyshev coefficients flattened into a vector
                    Header heCoefficientsPos = hCoefficientsPos.getHeader();
                    solutionIdFromHeader = heCoefficientsPos.getLongValue("SOLID");
                    nameFromHeader = heCoefficientsPos.getStringValue("BODY");
                    nGranulesFromHeader = heCoefficientsPos.getIntValue("NGRANPOS");
                    nDimFromHeader = heCoefficientsPos.getIntValue("NDIMPOS");
                    hasEquisizedGranulesFromHeader =
                            heCoefficientsPos.getBooleanValue("EQUGRPOS");
                    if (solutionIdFromHeader != this.solutionId) {
                        throw new IllegalArgumentException("Wrong solution identifier. Expected "
                                + this.solutionId + ", read " + solutionIdFromHeader);
                    }
                    if (nameFromHeader.compareTo(name) != 0) {
                        throw new IllegalArgumentException("Wrong body. Expected "
                                + name + ", read " + nameFromHeader);
                    }
                    if (nGranulesFromHeader != nGranulesPos) {
                        throw new IllegalArgumentException("Wrong number of granules. Expected "
                                + nGranulesPos + ", read " + nGranulesFromHeader);
                    }
                    if (nDimFromHeader != nDimPos) {
                        throw new IllegalArgumentException("Wrong number of dimensions. Expected "
                                + nDimPos + ", read " + nDimFromHeader);
                    }
                    if (hasEquisizedGranulesFromHeader != hasEquisizedGranulesPos) {
                        throw new IllegalArgumentException("Wrong equal granule flag. Expected "
                                + hasEquisizedGranulesPos
                                    + ", read " + hasEquisizedGranulesFromHeader);
                    }

                    BinaryTable btCoefficientsPos = (BinaryTable) (
                            (BinaryTableHDU) hCoefficientsPos).getData();
                    nRows = btCoefficientsPos.getNRows();
                    nCols = btCoefficientsPos.getNCols();
                    // Compute the expected number of rows of coefficients for later check
                    int nRowsCoefficientsPos;
                    // Worked example: with equal-sized granules, 4 granules and 10 coefficients
                    // each, the count is 4 × 10 = 40. With unequal granules and orders {8, 10,
                    // 12}, it is the sum, 30.
                    if (hasEquisizedGranulesPos) {
                        nRowsCoefficientsPos = nGranulesPos * nCoefsPos[0];
                    } else {
                        nRowsCoefficientsPos = 0;
                        for (int i = 0; i < nGranulesPos; i++) {
                            nRowsCoefficientsPos += nCoefsPos[i];
                        }
                    }
                    // Every dimension has its own coefficients in the one flat vector, so the
                    // per-dimension total is multiplied by NDIMPOS. The two examples above become
                    // 120 and 90 rows for three dimensions.
                    nRowsCoefficientsPos *= nDimPos;
                    if (nCols == 1 && nRows == nRowsCoefficientsPos) {
                        double[] coefficientsPos = new double[nRowsCoefficientsPos];
                        double[][] tempCoefficientsPos = new double[nCols][nRows];
                        // The coefficient column must hold doubles for this cast to succeed.
                        tempCoefficientsPos[0] = (double[]) btCoefficientsPos.getColumn(0);
                        for (int i = 0; i < nRows; i++) {
                            coefficientsPos[i] = tempCoefficientsPos[0][i];
                        }

                        // The velocity block repeats the position steps with HDUs 4 to 6, and its
                        // values are kept separate from the position ones.
                        BasicHDU hTimesVel = fits.getHDU(4);
                        // HDU containing array of times for velocity
                        Header heTimesVel = hTimesVel.getHeader();
                        // solutionId and body are overwritten from HDU 4. HDUs 5 and 6 are
                        // therefore matched against HDU 4, and the values kept on the object are
                        // those of the velocity tables.
                        this.solutionId = heTimesVel.getLongValue("SOLID");
                        name = heTimesVel.getStringValue("BODY");
                        found = false;
                        for (DetailedBody body: DetailedBody.values()) {
                            if (name.equals(body.name())) {
                                this.body = body;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            logger.info("Wrong body name : " + name);
                            throw new GaiaException("Wrong body name : " + name);
                        }
                        // The velocity tables are read with the same keyword names as the position
                        // tables (NGRANPOS, NDIMPOS, EQUGRPOS). Only the HDU they come from
                        // differs.
                        int nGranulesVel = heTimesVel.getIntValue("NGRANPOS");
                        int nDimVel = heTimesVel.getIntValue("NDIMPOS");
                        boolean hasEquisizedGranulesVel =
                                heTimesVel.getBooleanValue("EQUGRPOS");
                        BinaryTable btTimesVel = (BinaryTable) (
                                (BinaryTableHDU) hTimesVel).getData();
                        nRows = btTimesVel.getNRows();
                        nCols = btTimesVel.getNCols();
                        // Equisized granules store 3 time values, others one more than the number of granules
                        int nRowsTimesVel;
                        if (hasEquisizedGranulesVel) {
                            nRowsTimesVel = 3;
                        } else {
                            nRowsTimesVel = nGranulesVel + 1;
                        }
                        // The same row rule applies here: 3 rows for equal-sized granules, or
                        // NGRANPOS plus one otherwise.
                        if (nCols == 1 && nRows == nRowsTimesVel) {
                            long[] timesVel = new long[nRowsTimesVel];
                            long[][] tempTimesVel = new long[nCols][nRows];
                            tempTimesVel[0] = (long[]) btTimesVel.getColumn(0);
                            for (int i = 0; i < nRows; i++) {
                                timesVel[i] = tempTimesVel[0][i];
                            }

                            BasicHDU hOrdersVel = fits.getHDU(5);
                            // HDU containing array of number of order for Chebyshev polynomia
                            //     of each granule
                            Header heOrdersVel = hOrdersVel.getHeader();
                            solutionIdFromHeader = heOrdersVel.getLongValue("SOLID");
                            nameFromHeader = heOrdersVel.getStringValue("BODY");
                            nGranulesFromHeader = heOrdersVel.getIntValue("NGRANPOS");
                            nDimFromHeader = heOrdersVel.getIntValue("NDIMPOS");
                            hasEquisizedGranulesFromHeader =
                                    heOrdersVel.getBooleanValue("EQUGRPOS");
                            // Here this.solutionId and name already hold the HDU 4 values, so this
                            // compares velocity HDU against velocity HDU.
                            if (solutionIdFromHeader != this.solutionId) {
                                throw new IllegalArgumentException(
                                        "Wrong solution identifier. Expected "
                                        + this.solutionId + ", read " + solutionIdFromHeader);
                            }
                             if (nameFromHeader.compareTo(name) != 0) {
                                throw new IllegalArgumentException("Wrong body. Expected "
                                        + name + ", read " + nameFromHeader);
                            }
                             if (nGranulesFromHeader != nGranulesVel) {
                                throw new IllegalArgumentException(
                                        "Wrong number of granules. Expected "
                                        + nGranulesVel + ", read " + nGranulesFromHeader);
                            }
                             if (nDimFromHeader != nDimVel) {
                                throw new IllegalArgumentException(
                                        "Wrong number of dimensions. Expected "
                                        + nDimVel + ", read " + nDimFromHeader);
                            }
                             if (hasEquisizedGranulesFromHeader != hasEquisizedGranulesVel) {
                                throw new IllegalArgumentException("Wrong equal granule flag. Expected "
                                        + hasEquisizedGranulesVel
                                        + ", read " + hasEquisizedGranulesFromHeader);
                            }
                            BinaryTable btOrdersVel = (BinaryTable) (
                                    (BinaryTableHDU) hOrdersVel).getData();
                            nRows = btOrdersVel.getNRows();
                            nCols = btOrdersVel.getNCols();
                            // If granules are equisized, only one number of orders is stored
                            // for all granules
                            int nRowsOrdersVel;
                            if (hasEquisizedGranulesVel) {
                                nRowsOrdersVel = 1;
                            } else {
                                nRowsOrdersVel = nGranulesVel;
                            }
                            // One row for equal-sized granules, otherwise one row per granule, as
                            // for position.
                            if (nCols == 1 && nRows == nRowsOrdersVel) {
                                int[] nCoefsVel = new int[nRowsOrdersVel];
                                int[][] tempOrdersVel = new int[nCols][nRows];
                                tempOrdersVel[0] = (int[]) btOrdersVel.getColumn(0);
                                for (int i = 0; i < nRows; i++) {
                                    nCoefsVel[i] = tempOrdersVel[0][i];
                                }

                                BasicHDU hCoefficientsVel = fits.getHDU(6);
                                // HDU containing array of Chebyshev coefficients
                                //     flattened into a vector
                                Header heCoefficientsVel = hCoefficientsVel.getHeader();
                                solutionIdFromHeader = heCoefficientsVel.getLongValue("SOLID");
                                nameFromHeader = heCoefficientsVel.getStringValue("BODY");
                                nGranulesFromHeader = heCoefficientsVel.getIntValue("NGRANPOS");
                                nDimFromHeader = heCoefficientsVel.getIntValue("NDIMPOS");
                                hasEquisizedGranulesFromHeader
                                              = heCoefficientsVel.getBooleanValue("EQUGRPOS");
                                if (solutionIdFromHeader != this.solutionId) {
                                    throw new IllegalArgumentException(
                                            "Wrong solution identifier. Expected "
                                            + this.solutionId + ", read " + solutionIdFromHeader);
                                 }
                                 if (nameFromHeader.compareTo(name) != 0) {
                                    throw new IllegalArgumentException("Wrong body. Expected "
                                            + name + ", read " + nameFromHeader);
                                }
                                 if (nGranulesFromHeader != nGranulesVel) {
                                    throw new IllegalArgumentException(
                                            "Wrong number of granules. Expected "
                                            + nGranulesVel + ", read " + nGranulesFromHeader);
                                }
                                 if (nDimFromHeader != nDimVel) {
                                    throw new IllegalArgumentException(
                                            "Wrong number of dimensions. Expected "
                                             + nDimVel + ", read " + nDimFromHeader);
                                }
                                 if (hasEquisizedGranulesFromHeader != hasEquisizedGranulesVel) {
                                     throw new IllegalArgumentException("Wrong equal granule flag. Expected "
                                             + hasEquisizedGranulesVel
                                             + ", read " + hasEquisizedGranulesFromHeader);
                                 }
                                BinaryTable btCoefficientsVel = (BinaryTable) (
                                        (BinaryTableHDU) hCoefficientsVel).getData();
                                nRows = btCoefficientsVel.getNRows();
                                nCols = btCoefficientsVel.getNCols();
                                // Compute the expected number of rows of coefficients for later check
                                int nRowsCoefficientsVel;
                                if (hasEquisizedGranulesVel) {
                                    // The expected count is computed as for position: one shared
                                    // count times the granules, or the sum of the per-granule
                                    // counts. In both cases it is then multiplied by NDIMPOS.
                                    nRowsCoefficientsVel = nGranulesVel * nCoefsVel[0];
                                } else {
                                    nRowsCoefficientsVel = 0;
                                    for (int i = 0; i < nGranulesVel; i++) {
                                         nRowsCoefficientsVel += nCoefsVel[i];
                                    }
                                }
                                nRowsCoefficientsVel *= nDimVel;
                                if (nCols == 1 && nRows == nRowsCoefficientsVel) {
                                    double[] coefficientsVel = new double[nRowsCoefficientsVel];
                                    double[][] tempCoefficientsVel = new double[nCols][nRows];
                                    tempCoefficientsVel[0] = (double[]) btCoefficientsVel.getColumn(0);
                                    for (int i = 0; i < nRows; i++) {
                                        coefficientsVel[i] = tempCoefficientsVel[0][i];
                                    }
                                    // The evaluators are built only after all six tables have
                                    // passed their checks, so a rejected file never assigns
                                    // position or velocity.
                                    this.position =
                                            new ChebyshevApproximatedFunctionEval(nGranulesPos,
                                                    nDimPos, hasEquisizedGranulesPos,
                                                    timesPos, nCoefsPos, coefficientsPos);
                                    this.velocity =
                                            new ChebyshevApproximatedFunctionEval(nGranulesVel,
                                                    nDimVel, hasEquisizedGranulesVel,
                                                    timesVel, nCoefsVel, coefficientsVel);
                                    // The same overlap rule as the other constructor applies. Each
                                    // evaluator's own interval comes from the time arrays it was
                                    // given.
                                    long startTimeNs = Math.max(this.position.getStartTime(),
                                                                this.velocity.getStartTime());
                                    long endTimeNs = Math.min(this.position.getEndTime(),
                                                                this.velocity.getEndTime());
                                    // An empty overlap is reported as GaiaInvalidDataException,
                                    // the same type that the other constructor uses.
                                    if (startTimeNs >= endTimeNs) {
                                        throw new GaiaInvalidDataException(ErrorMessageFormat
                                                .format("Start time {0} does not precede "
                                                        + "end time {1}", startTimeNs, endTimeNs));
                                    }
                                    this.startTime = new GaiaTime()
                                            .setElapsedNs(TimeScale.TCB, startTimeNs);
                                    this.endTime = new GaiaTime()
                                            .setElapsedNs(TimeScale.TCB, endTimeNs);
                                } else {
                                    // The else branches unwind in reverse order of reading. This
                                    // innermost one covers HDU 6, and the outermost one, at the
                                    // bottom, covers HDU 1.
                                    throw new IllegalArgumentException("Expected 1 column, read "
                                            + nCols + ".\n Expected " + nRowsCoefficientsVel
                                            + " rows, read " + nRows);
                                }
                            } else {
                                throw new IllegalArgumentException("Expected 1 column, read "
                                        + nCols + ".\n Expected " + nRowsOrdersVel
                                        + " rows, read " + nRows);
                            }
                        } else {
                            throw new IllegalArgumentException("Expected 1 column, read "
                                    + nCols + ".\n Expected " + nRowsTimesVel
                                    + " rows, read " + nRows);
                        }
                    } else {
                        throw new IllegalArgumentException("Expected 1 column, read "
                                + nCols + ".\n Expected " + nRowsCoefficientsPos
                                + " rows, read " + nRows);
                    }
                } else {
                    throw new IllegalArgumentException("Expected 1 column, read "
                            + nCols + ".\n Expected " + nRowsOrdersPos + " rows, read " + nRows);
                }
            } else {
                throw new IllegalArgumentException("Expected 1 column, read "
                        + nCols + ".\n Expected " + nRowsTimesPos + " rows, read " + nRows);
            }
        } catch (FitsException e) {
            // Only the FitsException message is carried into the GaiaException, together with the
            // file name.
            throw new GaiaException("Cannot read ephemeris file " + fileName + ": " + e.getMessage());
        }
    }

    /**
     * @return the solutionId.
     */
    @Override
    public long getSolutionId() {
        // In a file-built instance this is the SOLID value of HDU 4.
        return this.solutionId;
    }
    
    /**
     * @return the name of the Solar System body whose ephemeris is provided.
     */
    @Override
    public DetailedBody getBody() {
        // In a file-built instance this is the body named in HDU 4.
        return this.body;
    }

    /**
     * @return the start of the validity interval of the ephemeris, in TCB,
     *         or null if there are no data
     */
    @Override
    public GaiaTime getStartTime() {
        // Both constructors set this to the later of the two evaluator start times.
        return this.startTime;
    }

    /**
     * @return the end of the validity interval of the ephemeris, in TCB,
     *         or null if there are no data
     */
    @Override
    public GaiaTime getEndTime() {
        // Both constructors set this to the earlier of the two evaluator end times.
        return this.endTime;
    }

    /**
     * @return the position of the considered body at the given time.
     * @param time Time
     * @throws GaiaInvalidDataException if an invalid argument is encountered.
     */
    @Override
    public GVector3d getPosition(TcbAbleTime<?> time) throws GaiaInvalidDataException {
        // Any TcbAbleTime is first converted to TCB and then evaluated at its elapsed nanoseconds.
        // No check against startTime or endTime is made here; the range handling is left to
        // getValue.
        return new GVector3d(this.position.getValue(time.toTcb().getElapsedNanoSecs()));
    }

    /**
     * @return the velocity of the considered body at the given time.
     * @param time Time
     * @throws GaiaInvalidDataException if an invalid argument is encountered.
     */
    @Override
    public GVector3d getVelocity(TcbAbleTime<?> time) throws GaiaInvalidDataException {
        // The velocity is evaluated the same way as the position, through its own evaluator and
        // with its own granules.
        return new GVector3d(this.velocity.getValue(time.toTcb().getElapsedNanoSecs()));
    }

    /**
     * @return the position of the considered body at the input time.
     * @param time Time (TCB, in ns)
     * @throws GaiaInvalidDataException if an invalid argument is encountered.
     */
    @Override
    public GVector3d getPosition(long time) throws GaiaInvalidDataException {
        // This overload skips conversion, so the caller must already supply elapsed TCB
        // nanoseconds.
        return new GVector3d(this.position.getValue(time));
    }

    /**
     * @return the velocity of the considered body at the input time.
     * @param time Time (TCB, in ns)
     * @throws GaiaInvalidDataException if an invalid argument is encountered.
     */
    @Override
    public GVector3d getVelocity(long time) throws GaiaInvalidDataException {
        // The argument is passed unchanged to the velocity evaluator, with the same TCB nanosecond
        // convention as getPosition(long).
        return new GVector3d(this.velocity.getValue(time));
    }

    /**
     * Create a new instance of the MDB-DM object equivalent to this object.
     * @return an instance of {@link EphemerisData}
     * @throws GaiaInvalidDataException if invalid argument is encountered.
     */
    public EphemerisData createDm() throws GaiaInvalidDataException {
        // The body is mapped to the data-model value through BodyUtils, and each evaluator
        // converts itself with toDm. The factory's createInstanceFromDm reads these same fields
        // back.
        EphemerisData ephemerisData = new EphemerisDataImpl();
        ephemerisData.setBody(BodyUtils.toMdbBody(this.body));
        ephemerisData.setPosition(position.toDm());
        ephemerisData.setVelocity(velocity.toDm());
        return ephemerisData;
    }
}
