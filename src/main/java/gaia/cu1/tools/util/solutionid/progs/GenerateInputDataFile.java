/*
 * Command-line program that writes solution-id input data descriptions to an XML table file. main
 * loads the default properties and then an optional run.properties, and parses the arguments. It
 * then has the factory's InputDataPopulator update input data using the input and auxiliary JDBC
 * stores. Finally it reads back the entries for solution id 0 from the auxiliary store and writes
 * each entry as a row to the file named by outputXmlFile.
 */
package gaia.cu1.tools.util.solutionid.progs;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataPopulator;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Program to generate solution id input data XML file.
 *
 */
public class GenerateInputDataFile {

    private static Logger logger = LoggerFactory.getLogger( GenerateInputDataFile.class );

    /**
     * @param args Commandline arguments.
     */
    public static void main( String[] args ) throws Exception {
        // Default properties are loaded first; run.properties is optional, and its absence is only
        // logged.
        PropertyLoader.load();

        try {
            PropertyLoader.load( "run.properties" );
        } catch( GaiaFailure e ) {
            logger.info( "No run.properties found" );
        }

        ArgumentParserImpl parser = new ArgumentParserImpl();
        addOptions( parser );

        parser.parse( args );

        // With -h or --help, only the help text is printed, and neither store is touched.
        if( parser.getBoolean( "help" ) ) {
            System.out.println( parser.getHelpString( GenerateInputDataFile.class ) );
            return;
        }

        InputDataPopulator inputPopulator = GaiaFactory.getInputDataPopulator();
        // Population runs before the read below, which queries a store under the same auxiliary
        // property key.
        inputPopulator.updateInputData( GaiaFactory.getJdbcStore( "gaia.cu1.tools.util.solutionid.inputstore" ),
                GaiaFactory.getJdbcStore( "gaia.cu1.tools.util.solutionid.auxstore" ) );

        // Entries are requested for solution id 0, and each returned InputDataUsed becomes one
        // table row.
        ArrayList<InputDataUsed> inputData = inputPopulator.getInputDataForSolutionId( 0L,
                GaiaFactory.getJdbcStore( "gaia.cu1.tools.util.solutionid.auxstore" ) );
        GaiaRootGaiaTable gr = new GaiaRootGaiaTable();
        for( InputDataUsed used : inputData ) {
            gr.addRow( used );
        }
        // Falls back to inputData.xml when -f is not given.
        gr.writeToFile( parser.getString( "outputXmlFile" ) );
    }

    /**
     * Add commandline parser options.
     * 
     * @param parser Commandline argument parser.
     */
    private static void addOptions( ArgumentParserImpl parser ) throws GaiaException {
        // General options
        parser.addSwitch( "help", 'h', "help", "Print this message." );

        // Option with the default inputData.xml and the short flag -f.
        parser.addFlaggedOption( "outputXmlFile", ArgumentParser.ArgumentType.STRING, "inputData.xml", false, 'f',
                "outputXmlFile", "XML file where the inputData description will be written" );
        // Option with the default DPCx and the short flag -d.
        parser.addFlaggedOption( "DPC", ArgumentParser.ArgumentType.STRING, "DPCx", false, 'd', "DPC",
                "The DPC where the input data is used, one of: DPCB|DPCC|DPCE|DPCG|DPCI|DPCT" );


    }
}
