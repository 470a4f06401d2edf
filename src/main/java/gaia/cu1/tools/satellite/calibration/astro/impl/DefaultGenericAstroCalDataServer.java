/*
 * Builds astrometric calibration models for the AL and AC directions from an XML description, and
 * fills each model's effects with calibration-unit values and their sigmas. Every constructor path
 * first calls constructCalibrationModel, which unmarshals the XML, groups the axes into a super
 * hypercube and creates one effect per XML effect. It then calls dissectCalUnitArray, which slices
 * a flat array of units and sigmas for each direction into the effects in order. Data come from
 * the ICDB through the generic data provider, from a supplied AstroCalibration, or from a
 * description string or file; the last two create zero-valued arrays sized from the model.
 * getUpdateAstroCalObject copies the effect values back into calObj's flat arrays in the same
 * order.
 */
package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationEffect;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationFunction;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.AstroCalHyperCube;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.AstroCalItem;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.AxesGroup;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.CoreAxes;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteAxis;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteCoordinateAxis;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.NonUniformelyDiscreteTimeAxis;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.SuperAstroCalHypercube;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.TimeAxis;
import gaia.cu1.tools.satellite.calibration.astro.jaxb.ACEffectsCollection;
import gaia.cu1.tools.satellite.calibration.astro.jaxb.ALEffectsCollection;
import gaia.cu1.tools.satellite.calibration.astro.jaxb.Alternative;
import gaia.cu1.tools.satellite.calibration.astro.jaxb.Axis;
import gaia.cu1.tools.satellite.calibration.astro.jaxb.AxisSets;
import gaia.cu1.tools.satellite.calibration.astro.jaxb.Effect;
import gaia.cu1.tools.satellite.calibration.astro.jaxb.Func;
import gaia.cu1.tools.satellite.calibration.astro.jaxb.XmlConcreteAstroCal;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a generic astrometric calibration data server
 * that handles the construction of a calibration model from an external
 * description version of an AstroCalibration data model object.
 * The server has a number of constructors to get calibration data from
 * the ICDB, from a user provided calibration identifier (in the ICDB),
 * from a supplied calibration object or from a file containing the
 * model description.
 */
public class DefaultGenericAstroCalDataServer implements AstroCalDataServer {

    private Logger logger = LoggerFactory.getLogger(getClass());
    
    public static final String PROP = DefaultGenericAstroCalDataServer.class.getName() + ".calibration";

	/**
	 * Indexed by FprsDirection.getIndex(). It is rebuilt with length 2 by each call to
	 * constructCalibrationModel, and every other method reads the models from here.
	 */
	private ConcreteAstroCalibration[] astroCal;

	 //  JAXB objects
    private JAXBContext jc;
    private Unmarshaller unmarshaller;
    /**
     * Unmarshalled root of the last description; getConcreteEffect looks up functions in its
     * FuncsCollection, so it must be set before the effects are built.
     */
    private XmlConcreteAstroCal astCal; 

    private List<Axis> listAxis;
    private ALEffectsCollection alEffCol;
    private ACEffectsCollection acEffCol;
	
    /**
     * Holds one AxesGroup per XML axis; each effect's hypercube is collapsed from it using the
     * effect's dependency string.
     */
    private SuperAstroCalHypercube superCube;
    
    /**
     * Astrometric calibration data object
     */
    protected AstroCalibration calObj;

    /**
     * Default no-arg constructor loads calibration data either from the
     * model file named by the {@link #PROP} property or from the first row
     * in the AstroCalibration table in the ICDB.
     * @throws GaiaException if the property is undefined or no row is found
     * in the ICDB
     */
    public DefaultGenericAstroCalDataServer() throws GaiaException {
        loadData();
    }

    /**
     * Construct calibration model and data object from supplied calibration
     * object. Useful, for example, in the simulator to make a
     * calibrator/simulator that deviates from the real calibration model.
     * @param cal the calibration object to base the model and calibration
     * data on
     * @throws GaiaException on failure
     */
    public DefaultGenericAstroCalDataServer(AstroCalibration cal)
            throws GaiaException {
        calObj = cal;

        // The meta-data string is the XML model description that was stored with the calibration.
        String metaData = calObj.getMetaData();
        try {
            // Any failure while building the model, whether JAXB, reflection or a GaiaException,
            // is rewrapped with the solution id.
            constructCalibrationModel(metaData);
            logger.info("Calibration loaded with solution id " + calObj.getSolutionId());
        } catch (Exception e) {
            throw new GaiaException("Could not build calibration model from meta-data" +
                    " of solution id " + calObj.getSolutionId(), e);
        }
        // Rows are picked by dir.getIndex(), so the row order here (AL, then AC) must match the
        // index FprsDirection gives each direction.
        double[][] calUnits = { calObj.getRawDataAl(), calObj.getRawDataAc() };
        double[][] calUnitsSigmas = { calObj.getRawDataAlError(), calObj.getRawDataAcError() };
        // Each direction's array must hold exactly the model's total unit count, or
        // dissectCalUnitArray throws.
        for (FprsDirection dir : FprsDirection.values()) {
            dissectCalUnitArray(dir, calUnits[dir.getIndex()],
                    calUnitsSigmas[dir.getIndex()]);
        }
    	
    }

    /**
     * Load/construct AstroCalibration data from ICDB or from a model file
     * @throws GaiaException on failure
     */
    protected void loadData() throws GaiaException {
        // getCalClass runs before PROP is read, so a missing or invalid data-model class property
        // fails first, even when a model file is configured.
        Class<? extends AstroCalibration> calCls = getCalClass();
        String calClass = PropertyLoader.getProperty(PROP);
        if (calClass == null || calClass.isEmpty()) {
            throw new GaiaException("Property '" + PROP + "' is undefined" +
                    " - cannot construct " + getClass().getSimpleName());
        }
        String prefix = "file://";
        if (calClass.startsWith(prefix)) {
            defaultConstructFromModelFile(calClass.substring(prefix.length()));
        } else {
            // The value itself is not used further here; the first row of the data-model class is
            // loaded instead.
            loadAndConstruct(calCls);
        }
    }

    /**
     * Constructor for loading astrometric calibration from ICDB using the
     * specified primary key (solution id)
     * @param calId id of calibration data set
     * @throws GaiaException on failure
     */
    public DefaultGenericAstroCalDataServer(long calId)
            throws GaiaException {
        Class<? extends AstroCalibration> calCls = getCalClass();
        loadAndConstructFromCalId(calCls, calId);
    }

    /**
     * Default construction with provided model description.
     * @param dmClass data model class defining the calibration storage
     * object
     * @param calModelDesc XML description of the calibration (meta data)
     * @throws GaiaException if construction from meta-data fails
     */
    public DefaultGenericAstroCalDataServer(
            Class<? extends AstroCalibration> dmClass, String calModelDesc)
                    throws GaiaException {
        defaultConstructFromModelDesc(dmClass, calModelDesc);
    }

    /**
     * Default constructor from file containing calibration model
     * description.
     * @param calFileName the name of the file with the model
     * description.
     * @throws GaiaException if construction from the calibration model
     * description in the file fails.
     */
    public DefaultGenericAstroCalDataServer(String calFileName)
            throws GaiaException {
        defaultConstructFromModelFile(calFileName);
    }

    /**
     * Construct calibration data from meta-data provided in a file. With this
     * convenience method you can construct default calibration with
     * zero-valued calibration units.
     * @param fileName the name of file containing the meta-data 
     * @throws GaiaException if construction fails
     */
    protected void defaultConstructFromModelFile(String fileName)
            throws GaiaException {
        // A relative name is resolved against the process's working directory.
        Path path = FileSystems.getDefault().getPath(fileName);
        Class<? extends AstroCalibration> dmClass = getCalClass();
        String calModelDesc;
        try {
            // The bytes are decoded with the platform default charset.
            calModelDesc = new String(Files.readAllBytes(path));
            // After trimming, any run of non-word characters in front of the first '<' is removed,
            // e.g. "--<root>" becomes "<root>". A prolog such as "<?xml" is left alone, because
            // the run must be followed by '<'.
            calModelDesc = calModelDesc.trim().replaceFirst("^([\\W]+)<", "<");
            // Any exception, including a GaiaException from the model build, is rewrapped with the
            // file name.
            defaultConstructFromModelDesc(dmClass, calModelDesc);
        } catch (Exception e) {
            throw new GaiaException("Could not construct calibration model" +
                    " from contents of file `" + fileName + "'", e);
        }
    }

    /**
     * Builds the model, then creates a new calObj that carries the description as meta-data plus
     * zero-valued unit and sigma arrays. Each array's length is the sum over the direction's
     * effects of hypervolume times function count, e.g. a 12-cell cube with 3 functions plus a
     * 4-cell cube with 1 function gives 40.
     */
    private void defaultConstructFromModelDesc(
            Class<? extends AstroCalibration> dmClass, String calModelDesc)
                    throws GaiaException {

    	try {
            constructCalibrationModel(calModelDesc);
        } catch (FileNotFoundException | JAXBException e) {
            // Only the JAXB and file exceptions are converted here, and without a cause; a
            // GaiaException from the model build propagates unchanged.
            throw new GaiaException("Could not build valid calibration model" +
                    " from description string: " + calModelDesc);
        }

        ObjectFactory<AstroCalibration> calFact =
                new ObjectFactory<AstroCalibration>(dmClass);
        calObj = calFact.getObject();
        calObj.setMetaData(calModelDesc);
        // u advances in step with the loop, so FprsDirection.values()[u] is always the same
        // constant as dir.
        int u = 0;
        for (FprsDirection dir : FprsDirection.values()) {
            ConcreteAstroCalibration calModel = astroCal[dir.getIndex()];
            int nCalUnits = 0;
            for (int i = 0; i < calModel.getCalibrationEffects().length; ++i) {
                CalibrationEffect calEffect = calModel.getCalibrationEffects()[i];
                nCalUnits += calEffect.getHypercube().getHyperVolume() *
                        calEffect.getCalibrationFunctions().length;
            }
            double[] calUnits = new double[nCalUnits];
            double[] calUnitsSigmas = new double[nCalUnits];
            // A direction other than AC or AL still gets sized arrays and its effects filled, but
            // nothing is stored in calObj for it.
            switch (FprsDirection.values()[u]) {
            case AC:
                calObj.setRawDataAc(calUnits);
                calObj.setRawDataAcError(calUnitsSigmas);
                break;
            case AL:
                calObj.setRawDataAl(calUnits);
                calObj.setRawDataAlError(calUnitsSigmas);
                break;
            default:
                break;
            }
            ++u;
            // dissectCalUnitArray copies the values into new arrays held by each effect, so later
            // changes to the effects reach calObj's arrays only through getUpdateAstroCalObject.
            dissectCalUnitArray(dir, calUnits, calUnitsSigmas);
        }
    }

    @Override
    public AstroCalibration getAstroCalObject() {
        // The raw arrays may lag behind the effect values until getUpdateAstroCalObject has been
        // called.
        return calObj;
    }

    @Override
    public AstroCalibration getUpdateAstroCalObject() {
        // The effect values are written into the arrays returned by calObj's getters, and calObj
        // is then returned.
        double[][] calUnits = { calObj.getRawDataAl(), calObj.getRawDataAc() };
        double[][] calUnitsSigmas = { calObj.getRawDataAlError(), calObj.getRawDataAcError() };

        for (FprsDirection dir : FprsDirection.values()) {
            int dirIdx = dir.getIndex();
            ConcreteAstroCalibration cal = astroCal[dirIdx];
            // The offset restarts at zero for each direction; effects of 40 and 8 units are copied
            // at offsets 0 and 40.
            int nCalUnits = 0;
            // loop over calibration effects
            for (int i = 0; i < cal.getCalibrationEffects().length; ++i) {
                CalibrationEffect calEffect = cal.getCalibrationEffects()[i];
                double[] vals = calEffect.getCalUnits();
                // Throws IndexOutOfBoundsException if the target array is shorter than the sum of
                // the effect lengths.
                System.arraycopy(vals, 0, calUnits[dirIdx], nCalUnits,
                        vals.length);
                double[] valsSigmas = calEffect.getCalUnitsUncertainties();
                System.arraycopy(valsSigmas, 0, calUnitsSigmas[dirIdx],
                        nCalUnits, valsSigmas.length);
                nCalUnits += vals.length;
            }
        }
        return getAstroCalObject();
    }

    /**
     * Loads every row of the data-model class and uses the first one the collection's iterator
     * yields.
     */
    protected void loadAndConstruct(Class<? extends AstroCalibration> calCls)
            throws GaiaException {

        Collection<? extends AstroCalibration> calData =
                GaiaFactory.getGenericDataProvider().loadData(calCls);
        // With no rows there is no meta-data to build from, so loading stops here.
        if (calData.isEmpty()) {
            throw new GaiaException("Calibration data is empty!");
        }
        calObj = calData.iterator().next();
        String metaData = calObj.getMetaData();
        try {
            constructCalibrationModel(metaData);
            logger.info("Calibration loaded with solution id " + calObj.getSolutionId());
        } catch (Exception e) {
            throw new GaiaException("Could not build calibration model from meta-data" +
                    " of solution id " + calObj.getSolutionId(), e);
        }
        double[][] calUnits = { calObj.getRawDataAl(), calObj.getRawDataAc() };
        double[][] calUnitsSigmas = { calObj.getRawDataAlError(), calObj.getRawDataAcError() };
        for (FprsDirection dir : FprsDirection.values()) {
            dissectCalUnitArray(dir, calUnits[dir.getIndex()],
                    calUnitsSigmas[dir.getIndex()]);
        }
    }

    /**
     * Loads the single calibration whose primary key is calId and builds the model from its
     * meta-data.
     */
    private void loadAndConstructFromCalId(
            Class<? extends AstroCalibration> calCls, long calId)
                    throws GaiaException {
        Collection<? extends AstroCalibration> calData =
                GaiaFactory.getGenericDataProvider().loadData(calCls,
                        new long[] { calId });

        // Logged before the emptiness check, so it also appears when no row was found.
        logger.info("Loaded geom calibration with solutionId = " + calId);

        if (calData.isEmpty()) {
            throw new GaiaException("Loading of calibration data failed");
        }
        calObj = calData.iterator().next();
        String metaData = calObj.getMetaData();
        try {
            constructCalibrationModel(metaData);
        } catch (Exception e) {
            throw new GaiaException("Could not build calibration model from meta-data" +
                    " of solution id " + calId, e);
        }
        double[][] calUnits = { calObj.getRawDataAl(), calObj.getRawDataAc() };
        double[][] calUnitsSigmas = { calObj.getRawDataAlError(), calObj.getRawDataAcError() };
        for (FprsDirection dir : FprsDirection.values()) {
            dissectCalUnitArray(dir, calUnits[dir.getIndex()],
                    calUnitsSigmas[dir.getIndex()]);
        }
    }

    /**
     * Slices the flat arrays in effect order: effects of 6 and 4 units take indices 0-5 and 6-9.
     * The array must then be exactly 10 long; 11 throws the GaiaException below, while 9 makes
     * System.arraycopy throw IndexOutOfBoundsException. The sigma length is not compared
     * separately.
     */
    private void dissectCalUnitArray(FprsDirection dir, double[] calUnits,
            double[] calUnitsSigmas) throws GaiaException {

        ConcreteAstroCalibration cal = astroCal[dir.getIndex()];
        // The cast needs the runtime array type to be ConcreteAstroCalEffect[], which is the type
        // constructCalibrationModel builds.
        ConcreteAstroCalEffect[] effects = (ConcreteAstroCalEffect[]) cal.getCalibrationEffects();

        int idx = 0;
        for (ConcreteAstroCalEffect effect : effects) {
            // Each effect's direction is set again to the one being filled, whatever it was built
            // with.
            effect.setFprsDirection(dir);
            int N = effect.getHypercube().getHyperVolume() *
                    effect.getCalibrationFunctions().length;
            double[] vals = new double[N];
            double[] sigmas = new double[N];
            System.arraycopy(calUnits, idx, vals, 0, N);
            System.arraycopy(calUnitsSigmas, idx, sigmas, 0, N);
            effect.setCalUnits(vals, sigmas);
            // idx ends as the total unit count of the direction, which is checked against the
            // input length.
            idx += N;
        }
        if (idx != calUnits.length) {
            throw new GaiaException("Length of calibration unit array incorrect");
        }
    }
    
    /**
     * Builds the AL and AC calibration models from an XML model description.
     * @param xmlModelDescription the XML description of the calibration model
     * @throws GaiaException if construction from the calibration model
     * description fails
     * @throws JAXBException if an error was encountered while creating the
     * JAXBContext or unmarshalling the description
     * @throws FileNotFoundException declared by the XML input stream helper
     */
    private void constructCalibrationModel(String xmlModelDescription)
            throws JAXBException, FileNotFoundException, GaiaException {

        // The whole description is logged at info level on every model build.
        logger.info("Reading XML");
        logger.info(xmlModelDescription);
        // A fresh JAXB context over the jaxb package is created for every build.
        jc = JAXBContext.newInstance("gaia.cu1.tools.satellite.calibration.astro.jaxb");
        unmarshaller = jc.createUnmarshaller();

        // The string is encoded with the platform default charset.
        InputStream is = getXmlInputStream(xmlModelDescription);
        // parse without DTDs or external entities
        XMLInputFactory xif = XMLInputFactory.newFactory();
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader xsr;
        try {
            xsr = xif.createXMLStreamReader(is);
        } catch (XMLStreamException e) {
            // Wrapped so that callers handle a single checked type; defaultConstructFromModelDesc
            // turns it into a GaiaException.
            throw new JAXBException(e);
        }
        // The cast requires the document root to unmarshal to XmlConcreteAstroCal.
        astCal = (XmlConcreteAstroCal) unmarshaller.unmarshal(xsr);

        // Each XML axis becomes one AxesGroup: a base axis named label-0, plus one axis per
        // Alternative named label-id.
        listAxis = astCal.getDataSpace().getAxis();
        
        // creating the super cube object
        superCube = new SuperAstroCalHypercube();
        
        // Filling super cube with AxesGroup
        AxesGroup[] axes = new AxesGroup[listAxis.size()];

        int x = 0;
        for (Axis axis : listAxis) {
            try {
                axes[x] = new AxesGroup();
                axes[x].setName(axis.getLabel());
                axes[x].setDescription(axis.getCoordcls());
                // getClassCoord can return null; the setup call then fails, and the catch below
                // reports it with the axis id.
                DiscreteCoordinateAxis axs = getClassCoord(axis);
              
                // args is a comma list of doubles, e.g. "0.5,1.0" gives {0.5, 1.0}; without it the
                // axis is set up from origin, min, max and delta.
                if (axis.getArgs() != null) {
                    axs.setup(getValuesFromArgs(axis.getArgs()));
                } else {
                    axs.setup(axis.getOrigin(), axis.getMin(), axis.getMax(),
                        axis.getDelta());
                }
                // For the axis whose value is constant, set the axis name and axis
                // description in this way
                axs.setName(axis.getLabel()+"-0");
                axs.setId(axis.getId().intValue());
                axs.setDescription(axis.getCoordcls());
                axes[x].addAxis(axs);

                // Each alternative gets a fresh instance of the same coordinate class.
                if (axis.getAlternative().size() > 0) {
                    for (Alternative altAxis : axis.getAlternative()) {
                        DiscreteCoordinateAxis axs1 = getClassCoord(axis);
                        if (altAxis.getAxisSets().size() > 0) {
                            List<AxisSets> axisValue = altAxis.getAxisSets();
                            logger.warn("Axis element class with <AxisSets> element class: " + axis.getCoordcls());
                            String csvTimes = "";
                            for (AxisSets vals : axisValue) {
                                // Contents of several AxisSets are joined with a comma between
                                // them.
                                String setValues =
                                        vals.getAxisValues().getContent().trim();
                                // Appends the unit to every number, e.g. unit "s" turns "10, 20.5"
                                // into "10s, 20.5s"; on a time axis with no unit, "-3.2" becomes
                                // "-3.2ns".
                                if (vals.getAxisValues().getUnit() != null) {
                                    setValues =
                                            setValues.replaceAll("(-)?\\d+(\\.\\d*)?",
                                                    "$0" +
                                            vals.getAxisValues().getUnit());
                                } else if (axs1 instanceof TimeAxis) {
                                    // We're dealing with a time axis; add
                                    // 'ns' unit to values
                                    setValues =
                                            setValues.replaceAll("(-)?\\d+(\\.\\d*)?",
                                                    "$0"+"ns");
                                }
                                csvTimes += (csvTimes.isEmpty() ? "" : ",") + setValues;
                            }
                            // Alternatives with AxisSets are set up from the joined value string
                            // instead of a delta.
                            axs1.setup(axis.getOrigin(), axis.getMin(),axis.getMax(), csvTimes);
                        } else {
                            axs1.setup(axis.getOrigin(), axis.getMin(),axis.getMax(), altAxis.getDelta());
                        }
                        //For the axis whose value is variable, set the axis name 
                        //in this way for alternative axes e.g. gbin-1 gbin-2 and so on
                        axs1.setName(axis.getLabel()+"-"+altAxis.getId());
                        axs1.setId(altAxis.getId().intValue());
                        axs1.setDescription(axis.getCoordcls());
                        axes[x].addAxis(axs1);
                    }
                }
                // The group is added only after all its alternatives, so a failing axis leaves no
                // partial group in the cube.
                superCube.addAxesGroup(axes[x]);
                x++;
            } catch (Exception e) {
                throw new GaiaException("Error while building axis id = " +
                        axis.getId(), e);
            }
        }
       
        // The effects are built only after superCube is complete, because getConcreteEffect
        // collapses each effect's hypercube from it.
        alEffCol = astCal.getALEffectsCollection();
        acEffCol = astCal.getACEffectsCollection();
        
        ConcreteAstroCalEffect[] calAlEff = new ConcreteAstroCalEffect[alEffCol.getEffect().size()];
        ConcreteAstroCalEffect[] calAcEff = new ConcreteAstroCalEffect[acEffCol.getEffect().size()];
       
        int i = 0;
        for (Effect eff : alEffCol.getEffect()) {
            calAlEff[i] = getConcreteEffect(eff);
            calAlEff[i].setName(eff.getDescription());
            calAlEff[i].setFprsDirection(FprsDirection.AL);
            calAlEff[i].setId(eff.getId().intValue());
            calAlEff[i].setDescription(eff.getDescription());
            i++;
        }
        i = 0;
        for (Effect eff : acEffCol.getEffect()) {
            calAcEff[i] = getConcreteEffect(eff);
            calAcEff[i].setName(eff.getDescription());
            calAcEff[i].setFprsDirection(FprsDirection.AC);
            calAcEff[i].setId(eff.getId().intValue());
            calAcEff[i].setDescription(eff.getDescription());
            i++;
        }
        // The AL and AC models are placed at their direction indices, replacing any model from an
        // earlier build.
        astroCal = new ConcreteAstroCalibration[2];
        astroCal[FprsDirection.AL.getIndex()] =
                new ConcreteAstroCalibration(calAlEff);
        astroCal[FprsDirection.AC.getIndex()] =
                new ConcreteAstroCalibration(calAcEff);
        
    }


 
    /**
     * Splits on commas and parses each token as a double; whitespace around a token is accepted,
     * but an empty token throws NumberFormatException.
     */
    private double[] getValuesFromArgs(String argsList) {
    	String[] vals = argsList.trim().split(","); 
    	double[] args = new double[vals.length];
    	
    	for (int i=0; i<args.length;i++)
     		args[i] = Double.parseDouble(vals[i]);
     	
     	return args;
    }


    /**
     * funcs is a comma list of positions in FuncsCollection, not function ids: "0,2" picks the
     * first and third Func. Tokens must contain no spaces, since Integer.parseInt rejects them,
     * and an out-of-range position throws IndexOutOfBoundsException.
     */
    private ConcreteAstroCalEffect getConcreteEffect(Effect eff)
            throws GaiaException {
        String[] ids = eff.getFuncs().split(",");
        CalibrationFunction[] calFuncs = new CalibrationFunction[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            int idFunc = Integer.parseInt(ids[i]);
            Func func = astCal.getFuncsCollection().getFunc().get(idFunc);

            // A new instance is made for each use, so effects never share function objects.
            calFuncs[i] =
                    getFuncClass(astCal.getFuncsCollection().getFunc().get(idFunc));
            // Functions without args are left without a setup call.
            if (func.getArgs() != null) {
                String[] argsStr = func.getArgs().split(",");
                double[] args = new double[argsStr.length];
                for (int j = 0; j < args.length; ++j) {
                    args[j] = Double.parseDouble(argsStr[j]);
                }
                calFuncs[i].setup(args);
            }
            ((AstroCalItem) calFuncs[i]).setId(func.getId().intValue());
            ((AstroCalItem) calFuncs[i]).setDescription(func.getDescription());
            ((AstroCalItem) calFuncs[i]).setName(func.getCalcls());
        }
       
        // eff.getDep() selects which axes of the super cube this effect depends on.
        AstroCalHyperCube cube2 = superCube.collapse(eff.getDep());
      
        // getAxis yields -1 when the collapsed cube has no time axis.
        int timeAxisIdx = CoreAxes.TIME.getAxis(cube2);
        if (timeAxisIdx > -1) {
            DiscreteAxis discreteAxis = cube2.getAxes()[timeAxisIdx];
            // Only a non-uniform time axis is passed to the functions' extraSetup.
            if (discreteAxis instanceof NonUniformelyDiscreteTimeAxis) {
                for (int i=0; i<calFuncs.length; i++) {
                    calFuncs[i].extraSetup((NonUniformelyDiscreteTimeAxis)discreteAxis);
                }
            }
        }
        
        return new ConcreteAstroCalEffect(cube2, calFuncs, eff.getConstraints(),
                eff.getRelatedEffects(), eff.isDiag());
    }

    /**
     * Instantiates the named class through its no-arg constructor; checked reflection errors
     * become GaiaException, and a class that is not a CalibrationFunction fails with
     * ClassCastException.
     */
    private CalibrationFunction getFuncClass(Func fc) throws GaiaException {
        try {
            return (CalibrationFunction)Class.forName(fc.getCalcls()).newInstance();
        } catch (InstantiationException e) {
            throw new GaiaException("Class instantiation failed for this axis id = " + fc.getId(), e);
        } catch (IllegalAccessException e) {
            throw new GaiaException("Illegal access to class " + fc.getCalcls(), e);
        } catch (ClassNotFoundException e) {
            throw new GaiaException("Class not found: " + fc.getCalcls(), e);
        }
    }

    /**
     * Both branches instantiate the class the same way. A null class name throws GaiaException, an
     * instantiation error is wrapped, and access or class-not-found errors are only logged,
     * leaving a null return.
     */
    private DiscreteCoordinateAxis getClassCoord(Axis axis) throws GaiaException {
        try {
            if (axis.getCoordcls() != null) {
                if (!axis.getAlternative().isEmpty()) {
                    @SuppressWarnings("unchecked")
                    Class<DiscreteCoordinateAxis> clazz =
                            (Class<DiscreteCoordinateAxis>)Class.forName(axis.getCoordcls());
                    try {
                        return clazz.newInstance();
                    } catch (SecurityException | IllegalArgumentException e1) {
                        throw new GaiaException("No class defined for this axis id = " + axis.getId(), e1);
                    }
                } else {
                    return (DiscreteCoordinateAxis)Class.forName(axis.getCoordcls()).newInstance();
                }
            } else {
                throw new GaiaException("No class defined for this axis id = " + axis.getId());
            }
        } catch (InstantiationException e) {
            throw new GaiaException("Class instantiation failed for this axis id = " + axis.getId(), e);
        } catch (IllegalAccessException e) {
            logger.error("Illegal access", e);
        } catch (ClassNotFoundException e) {
            logger.error("Class Not found", e);
        }
        return null;
    }

    private InputStream getXmlInputStream(String xmlString) throws GaiaException, FileNotFoundException {
        // The platform default charset is used to encode the string.
        return new ByteArrayInputStream(xmlString.getBytes());
    }

    /**
     * Returns the shared model for the direction and sets that direction on it; every call returns
     * the same instance until the model is rebuilt.
     */
    @Override
    public gaia.cu1.tools.satellite.calibration.astro.AstroCalibration getAstroCalibration(FprsDirection direction)
            throws GaiaException {
        gaia.cu1.tools.satellite.calibration.astro.AstroCalibration cal = astroCal[direction.getIndex()];
        cal.setFprsDirection(direction);
        return cal;
    }

    /**
     * Resolves the data-model class named by the dmCalibrationClass property. A missing name, an
     * unknown class or one that is not an AstroCalibration all become a GaiaException without a
     * cause.
     */
    private Class<? extends AstroCalibration> getCalClass()
            throws GaiaException {
        String dmClassName = PropertyLoader.getProperty(
                "gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass");
        Class<? extends AstroCalibration> calCls = null;
        try {
            calCls =
                Class.forName(
                        dmClassName).asSubclass(AstroCalibration.class);
        } catch (Exception e) {
            throw new GaiaException(
                    "Failed to get class " + dmClassName);
        }
        return calCls;
    }
}
