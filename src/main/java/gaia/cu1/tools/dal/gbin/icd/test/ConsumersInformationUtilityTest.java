/*
 * Runs ConsumersInformationUtility from its command-line entry point against the real table
 * system, once for DPCT with Daily data and once for DPCT with DRC data. The test checks the
 * generated text file for ICD paths that must or must not appear.
 */
package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.tools.dal.gbin.icd.ConsumersInformationUtility;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.hamcrest.core.IsNot;
import org.hamcrest.core.StringContains;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConsumersInformationUtilityTest extends GaiaJunit4TestCase 
{
    /**
     * Supplies the output file; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tempFolder = new TemporaryFolder();
    
    @Test
    public void checkGeneration() throws Exception
    {
        // Generate an input file to compare to an ICD input file
        File tempFile = tempFolder.newFile();
        // Writes the list of ICD paths for interfaces that DPCT consumes as Daily data into the
        // temporary file.
        ConsumersInformationUtility.runMain(new String[] {"--outputFile", tempFile.getAbsolutePath(), 
            "--dpc", "DPCT", "--transferKind", "Daily"});
        String contents = FileUtils.readFileToString(tempFile);
        logger.info("Contents:\n{}", contents);
        Assert.assertThat(contents, StringContains.containsString("MDB/CU3/IDT/Raw/BamObservation"));
        Assert.assertThat(contents, StringContains.containsString("MDB/CDB/Optics/BamStatus"));
        // This path belongs to the DRC run below, so the Daily output must leave it out.
        Assert.assertThat(contents, IsNot.not(StringContains.containsString("MDB/CU3/AGIS/Source")));
        
        // Should have most of the contents of the actual table system
        Assert.assertTrue(contents.split("\n").length > 10);
        
        // 2nd iteration
        tempFile.delete();
        
        // The same path is reused after deletion, so the file read next holds only the DRC run's
        // output.
        ConsumersInformationUtility.runMain(new String[] {"--outputFile", tempFile.getAbsolutePath(), 
            "--dpc", "DPCT", "--transferKind", "DRC"});
        contents = FileUtils.readFileToString(tempFile);
        logger.info("Contents:\n{}", contents);
        // The Daily and DRC runs are expected to give opposite results for these three paths.
        Assert.assertThat(contents, IsNot.not(StringContains.containsString("MDB/CU3/IDT/Raw/BamObservation")));
        Assert.assertThat(contents, IsNot.not(StringContains.containsString("MDB/CDB/Optics/BamStatus")));
        Assert.assertThat(contents, StringContains.containsString("MDB/CU3/AGIS/Source"));
        
        // Should have most of the contents of the actual table system
        Assert.assertTrue(contents.split("\n").length > 10);
    }
    
}
