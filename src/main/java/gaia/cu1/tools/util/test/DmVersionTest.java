package gaia.cu1.tools.util.test;

import gaia.cu1.gaiatools.GaiaToolsDmVersion;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketGroupImpl;
import gaia.cu1.mdb.cu3.agis.dmimpl.SourceImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.DmVersion;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.util.regex.Pattern;

import org.hamcrest.core.StringContains;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the methods in the DMVersion class. If the mdb version cannot be
 * determined the test fails.
 * <p>
 * This test does not need the actual current MDB version to pass. It is only
 * checked that the version number follows a certain pattern.
 */
public class DmVersionTest extends GaiaJunit4TestCaseTest {

	/** The Constant logger. */
	private static final Logger logger = LoggerFactory
			.getLogger(DmVersionTest.class);

	/** SB-10.1.2 also allow f.i. 17.1.1-26 */
	private static Pattern pattern = Pattern.compile("(SB-)?[0-9]+\\.[0-9]+.*");

	/**
	 * Sets the mdb dm file used to null
	 */
	@Before
	public void reset() {
		// The dm file is set through a static setter, so without this reset the path set in
		// checkDmFileUsed would carry over into the other tests.
		DmVersion.setMdbDmFileUsed(null);
	}

	/**
	 * Check mdb version.
	 * 
	 * @throws GaiaResourceAccessException
	 *             the exception
	 */
	@Test
	public void checkMdbVersion() throws GaiaResourceAccessException {
		// Only the format is checked, not an exact version. The pattern accepts for example
		// 17.2.0, 17.1.1-26 and SB-19.0-TR-r102310.
		String value = DmVersion.getMdbVersion();
		logger.info("getMdbVersion(): {}", value);
		Assert.assertNotNull("Mdb version not found in jar manifest", value);
		Assert.assertTrue("Mdb version not in expected format", pattern
				.matcher(value).matches());
		// The no-argument, instance and class overloads must all report the same MDB version.
		String valueObject = DmVersion.getMdbVersion(new SourceImpl());
		logger.info("getMdbVersion(Object): {}", valueObject);
		Assert.assertEquals(value, valueObject);
		String valueClass = DmVersion.getMdbVersion(SourceImpl.class);
		logger.info("getMdbVersion(Class): {}", valueClass);
		Assert.assertEquals(valueClass, valueObject);
	}

	/**
	 * Check general data model version.
	 * 
	 * @throws GaiaResourceAccessException
	 *             the exception
	 */
	@Test
	public void checkGeneralVersion() throws GaiaResourceAccessException {
		String valueObject = DmVersion.getDataModelClassVersion(new SourceImpl());
		logger.info("getMdbVersion(Object): {}", valueObject);
		Assert.assertTrue("Mdb version not in expected format", pattern
				.matcher(valueObject).matches());
		// The exact value is pinned here, so this assertion has to change whenever the GaiaTools
		// data model version changes.
		String valueObject2 = DmVersion.getDataModelClassVersion(new SimpleJobImpl());
		logger.info("getDpcVersion(Object): {}", valueObject2);
		Assert.assertEquals("SB-19.0-TR-r102310", valueObject2);
	}
	
	/**
	 * Check mdb version.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	@Test
	public void checkMdbVersionClassException() throws Exception {
		// PacketGroup is the dm interface, not its dmimpl class, and the lookup must refuse it
		// with an exception.
		try {
			DmVersion.getMdbVersion(PacketGroup.class);
			Assert.fail("Exception expected");
		} catch (GaiaResourceAccessException e) {
			Assert.assertThat(e.getMessage(),
					StringContains.containsString("should an implementation class"));
			logger.info("Expected exception",e);
		}	
	}

	/**
	 * Check mdb version.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	@Test
	public void checkMdbVersionObjectException() throws Exception {
		// SimpleJobImpl does not come from a GaiaMdbDm jar, so the MDB lookup must throw and ask
		// about the jar on the class path.
		try {
			DmVersion.getMdbVersion(SimpleJobImpl.class);
			Assert.fail("Exception expected");
		} catch (GaiaResourceAccessException e) {
			Assert.assertThat(e.getMessage(),
					StringContains.containsString("Is there a GaiaMdbDm jar file in the class path"));
			logger.info("Expected exception",e);
		}	
	}

	/**
	 * Use a dmFileUsed
	 * 
	 * @throws Exception
	 *             the exception
	 */
	@Test
	public void checkDmFileUsed() throws Exception {
	    // The jar or classes directory holding PacketGroupImpl is used as the dm file. Only a file
	    // URL is accepted, because only its path is passed on.
	    CodeSource codeSource = PacketGroupImpl.class.getProtectionDomain()
	            .getCodeSource();
	    URL url = codeSource.getLocation();
	    Assert.assertEquals("file",url.getProtocol());
	    String path = url.getPath();
	    DmVersion.setMdbDmFileUsed(path);
		String value = DmVersion.getMdbVersion();
		logger.info("getMdbVersion(): {}", value);
		Assert.assertNotNull("Mdb version not found in jar manifest", value);
		Assert.assertTrue("Mdb version not in expected format", pattern
				.matcher(value).matches());
		// A path where no version file exists must make the strict lookup throw.
		DmVersion.setMdbDmFileUsed("/tmp/foo-bar-bar.jar");		
		try {
			DmVersion.getMdbVersionStrict();
			Assert.fail("Exception expected");
		} catch (GaiaResourceAccessException e) {
			Assert.assertThat(e.getMessage(),
					StringContains.containsString("was found in the URL given by dmFileUsed"));
			logger.info("Expected exception",e);
		}	
	}
	
	/**
	 * Tests the filter functionality by detecting version resource files
	 * @throws Exception
	 */
	@Test
	public void testFilter() throws Exception {
	    // Nothing is asserted here. The test fails only if getVersionFileUrl throws or returns
	    // null, which fails at the toString call.
	    CodeSource codeSource = PacketGroupImpl.class.getProtectionDomain()
	            .getCodeSource();
	    URL url = codeSource.getLocation();
	    Assert.assertEquals("file",url.getProtocol());
	    logger.info(url.toString());
	    URL mdburl = DmVersion.getVersionFileUrl(PacketGroupImpl.class.getName(), url.getPath());
	    logger.info(mdburl.toString());
        CodeSource codeSource2 = JdbcStore.class.getProtectionDomain()
                .getCodeSource();
        URL url2 = codeSource2.getLocation();
        logger.info(url2.toString());
        URL dpcurl = DmVersion.getVersionFileUrl(JdbcStore.class.getName(), url2.getPath());
        logger.info(dpcurl.toString());	            
	}
	
	/**
	 * Checks dm version evaluation for MDB jobs
	 */
	@Test
    public void checkVersionEvaluationMdb() throws GaiaResourceAccessException, MalformedURLException {
        
	    // Trunk - tests stored data model version
	    assertValues("4.1.0", "4.1.0", null, null, true, false);
        // Each case runs once with isExplicitImplValue false and once with true. When both give
        // the same result, the flag has no effect for that input.
        assertValues("4.1.0", "4.1.0", null, null, true, true);
        // MDB - tests stored data model version
        assertValues("8.2.0", "8.2.0", "8.2.0", "file:/home/user/.ivy2/cache/gaia.cu1.mdb/GaiaMdbDm/jars/GaiaMdbDm-8.2.0.jar", true, false);
        assertValues("8.2.0", "8.2.0", "8.2.0", "file:/home/user/.ivy2/cache/gaia.cu1.mdb/GaiaMdbDm/jars/GaiaMdbDm-8.2.0.jar", true, true);
        // Trunk - tests calculation from the implementation data model version
        assertValues("GENERATED-TR-r1978", "17.2.0", "Trunk Wed Apr 14 11:04:26 CEST 2010 mdbSolId(1978) dpcSolId(2588)", null, true, false);
        // For MDB a Trunk description yields GENERATED-TR-r plus its mdbSolId, here r1978. The
        // version value 17.2.0 is not returned.
        assertValues("GENERATED-TR-r1978", "17.2.0", "Trunk Wed Apr 14 11:04:26 CEST 2010 mdbSolId(1978) dpcSolId(2588)", null, true, true);
        // MDB - tests calculation from the implementation data model version with version in the URL for config values 
        assertValues("8.2.0-s1978", "17.2.0", "Trunk Wed Apr 14 11:04:26 CEST 2010 mdbSolId(1978) dpcSolId(2588)", "file:/home/user/.ivy2/cache/gaia.cu1.mdb/GaiaMdbDm/jars/GaiaMdbDm-8.2.0-s1978.jar", true, false);
        // For a GaiaMdbDm jar the version in the file name, here 8.2.0-s1978, is returned instead
        // of the one generated from the description.
        assertValues("8.2.0-s1978", "17.2.0", "Trunk Wed Apr 14 11:04:26 CEST 2010 mdbSolId(1978) dpcSolId(2588)", "file:/home/user/.ivy2/cache/gaia.cu1.mdb/GaiaMdbDm/jars/GaiaMdbDm-8.2.0-s1978.jar", true, true);
        // MDB - tests calculation from the implementation data model version with version in the URL for user values with http access 
        assertValues("8.2.0-s1978", "17.2.0", "Trunk Wed Apr 14 11:04:26 CEST 2010 mdbSolId(1978) dpcSolId(2588)", "http://localhost:8081/foo/lib/runtime/GaiaMdbDm-8.2.0-s1978.jar", true, false);
        // The version is taken from the file name for http URLs as well as file URLs.
        assertValues("8.2.0-s1978", "17.2.0", "Trunk Wed Apr 14 11:04:26 CEST 2010 mdbSolId(1978) dpcSolId(2588)", "http://localhost:8081/foo/lib/runtime/GaiaMdbDm-8.2.0-s1978.jar", true, true);
        // Trunk - TU tests stored data model version
        assertValues("12.0.0", "12.0.0", "12.0.0", "file:/home/user/.ivy2/cache/gaia.cu1.mdb/GaiaMdbDm/jars/GaiaMdbDm-12.0.0.jar", true, false);
        assertValues("12.0.0", "12.0.0", "12.0.0", "file:/home/user/.ivy2/cache/gaia.cu1.mdb/GaiaMdbDm/jars/GaiaMdbDm-12.0.0.jar", true, true);
        // Trunk - TU tests stored data model version with different placing of properties
        assertValues("15.0.0", "15.0.0", "12.0.0", "file:/home/user/.ivy2/cache/gaia.cu1.mdb/GaiaMdbDm/jars/GaiaMdbDm-12.0.0.jar", true, false);
        // Trunk - TU tests stored data model version with different placing of properties
        assertValues("12.0.0", "15.0.0", "12.0.0", "file:/home/user/.ivy2/cache/gaia.cu1.mdb/GaiaMdbDm/jars/GaiaMdbDm-12.0.0.jar", true, true);
        // Trunk - TU tests stored data model version with timestamp
        assertValues("12.2.0", "12.2.0", "12.2.0 mdbSolId(100032) dpcSolId(100096)", null, true, false);
        // A description that starts with a version number gives that number without the solution
        // ids. In the next two cases the version value 15.0.0 differs: with false it is returned,
        // with true 12.2.0 is.
        assertValues("12.2.0", "12.2.0", "12.2.0 mdbSolId(100032) dpcSolId(100096)", null, true, true);
        // Trunk - TU tests stored data model version  different placing of timestamp
        assertValues("15.0.0", "15.0.0", "12.2.0 mdbSolId(100032) dpcSolId(100096)", null, true, false);
        // MDB - TU tests stored data model version  different placing of timestamp
        assertValues("12.2.0", "15.0.0", "12.2.0 mdbSolId(100032) dpcSolId(100096)", null, true, true);

        // Trunk - MDB tests stored data model version
        assertValues("GENERATED-TR-r100116", "17.2.0", "Trunk Thu Aug 16 13:08:19 CEST 2012 mdbSolId(100116) dpcSolId(100171)", null, true, false);
        assertValues("GENERATED-TR-r100116", "17.2.0", "Trunk Thu Aug 16 13:08:19 CEST 2012 mdbSolId(100116) dpcSolId(100171)", null, true, true);

        // Trunk - MDB tests stored data model version from 17.2.0 and data model version in config values
        assertValues("GENERATED-TR-r100116", "17.2.0", "Trunk Thu Aug 16 13:08:19 CEST 2012 mdbSolId(100116) dpcSolId(100171)", null, true, false);
        assertValues("GENERATED-TR-r100116", "17.2.0", "Trunk Thu Aug 16 13:08:19 CEST 2012 mdbSolId(100116) dpcSolId(100171)", null, true, true);
        // A jar not named GaiaMdbDm contributes no version, so the generated value stays.
        assertValues("GENERATED-TR-r100116", "17.2.0", "Trunk Thu Aug 16 13:08:19 CEST 2012 mdbSolId(100116) dpcSolId(100171)", "file:/tmp/FullJar.jar", true, true);
       
        // MDB - Assembly branch data model description with implemented data model timestamp
        assertValues("GENERATED-14.0-r1", "Branch 14.0.branch Mon Apr 08 09:48:37 CEST 2013 mdbSolId(5542088312560287745) dpcSolId(5542088312560287747)", "Branch 14.0.branch Mon Apr 08 09:48:37 CEST 2013 mdbSolId(5542088312560287745) dpcSolId(5542088312560287747)", null, true, false);
        // A Branch description gives GENERATED-<branch>-r. For MDB this text yields r1, while the
        // DPC test yields r3 from the same text.
        assertValues("GENERATED-14.0-r1", "Branch 14.0.branch Mon Apr 08 09:48:37 CEST 2013 mdbSolId(5542088312560287745) dpcSolId(5542088312560287747)", "Branch 14.0.branch Mon Apr 08 09:48:37 CEST 2013 mdbSolId(5542088312560287745) dpcSolId(5542088312560287747)", null, true, true);

        // MDB - Assembly branch user file data model description using newer MDB built with timestamp version
        assertValues("15.0.0", "15.0.0", "Branch 14.0.branch Mon Apr 08 09:48:37 CEST 2013 mdbSolId(5542088312560287745) dpcSolId(5542088312560287747)", null, true, false);
        // With a plain version value of 15.0.0 the flag decides. False keeps 15.0.0, and true
        // takes the value generated from the description.
        assertValues("GENERATED-14.0-r1", "15.0.0", "Branch 14.0.branch Mon Apr 08 09:48:37 CEST 2013 mdbSolId(5542088312560287745) dpcSolId(5542088312560287747)", null, true, true);
        
        // MDB - user file data model but the implementation data model version and the data model description are set
        assertValues("foo", "SB-15.2-TR-r100877", "foo", "file:/tmp/FullJar.jar", true, true);

        // MDB - user file data model but the implementation data is automatic
        assertValues("SB-15.2-TR-r100877", "SB-15.2-TR-r100877", "foo", "file:/tmp/FullJar.jar", true, false);

        // Trunk - tests any data model version
        assertValues("15.2.2", "15.2.2", "15.2.2", "file:/home/user/workspace/DmVersionTest/dist/DmVersionTest-15.0.0-rexported.jar", true, false);

        // MDB - tests stored old style data model description
        assertValues("14.0.0", "15.2.2", "14.0.0 mdbSolId(100394) dpcSolId(100557)", "file:/home/user/workspace/DmVersionTest/dist/DmVersionTest-15.0.0-rexported.jar", true, true);

        // Trunk -tests stored DM
        assertValues("15.2.2", "15.2.2", "15.2.2", "file:/home/user/workspace/DmVersionTest/dist/DmVersionTest-15.0.0-rexported.jar", true, true);

        // MDB - tests stored old style description, with config user DM version with originator http
        assertValues("14.0.0", "14.0.0", "14.0.0 mdbSolId(100394) dpcSolId(100557)", "http://localhost:8081/foo/lib/runtime/GaiaMdbDm-14.0.0.jar", true, false);
        
        // Trunk - tests stored data model version
        assertValues("17.2.0", "17.2.0", "17.2.0", null, true, true);
        assertValues("17.2.0", "17.2.0", "17.2.0", null, true, false);
    }
    
    /**
     * Checks dm version evaluation for DPC jobs
     */
    @Test
    public void checkVersionEvaluationDpc() throws GaiaResourceAccessException, MalformedURLException {

        // Trunk - tests calculation from the implementation data model version with timestamp
        assertValues("GENERATED-TR-r100184", null, "Trunk Wed Sep 05 12:08:42 CEST 2012 mdbSolId(100137) dpcSolId(100184)", null, false, true);
        
        // Trunk - tests calculation from the implementation data model version
        assertValues("12.2.1", null, "12.2.1 mdbSolId(1542145227815387136) dpcSolId(1542145227815387137)", null, false, true);

        // Trunk - tests calculation from the implementation data model version
        assertValues("12.2.1", null, "12.2.1 mdbSolId(1542145227815387136) dpcSolId(1542145227815387137)", null, false, true);

        // Assembly branch data model description with implemented data model timestamp
        assertValues("GENERATED-14.0-r3", "Branch 14.0.branch Mon Apr 08 09:48:37 CEST 2013 mdbSolId(5542088312560287745) dpcSolId(5542088312560287747)", "Branch 14.0.branch Mon Apr 08 09:48:37 CEST 2013 mdbSolId(5542088312560287745) dpcSolId(5542088312560287747)", null, false, true);

        // tests stored the data model version
        assertValues("9.0.0", null, "9.0.0", null, false, true);

        // No information available to compute version
        try {
            // For DPC the version value is always null here. Without a description, the jar URL
            // alone is not enough and evaluateVersion must throw.
            assertValues("GENERATED-TR-r100184", null, null, "file:/tmp/FullJar.jar", false, true);
            Assert.fail("Exception expected");
        } catch (Exception e) {
            Assert.assertThat(e.getMessage(),
                    StringContains.containsString("No information available to return data model version."));
            logger.info("Expected exception", e);
        }

    }
    
    /**
     * evaluate the data model version and checks for result
     * @throws GaiaResourceAccessException
     * @throws MalformedURLException
     */
    public void assertValues(String expected, String versionValue,
            String implDmVersionValue, String sourceLocation, boolean isMdb, boolean isExplicitImplValue)
            throws GaiaResourceAccessException, MalformedURLException {
        // A null sourceLocation becomes a null URL. A non-null one must parse as a URL or
        // MalformedURLException is thrown. For DPC (isMdb false) a Trunk description uses dpcSolId
        // instead, e.g. dpcSolId(100184) gives GENERATED-TR-r100184.
        String val = DmVersion.evaluateVersion(versionValue,
                implDmVersionValue, sourceLocation == null ? null : new URL(sourceLocation), 
                        isMdb, isExplicitImplValue);
        Assert.assertEquals(expected, val);
    }

    /**
     * Version holder whose VERSION constant, foo, getVersionStrict reads from the first class
     * argument.
     */
    public static class MyDmVersion {
        public static final String VERSION = "foo";
    }
    
    @Test
    public void checkVersionFromClass() throws GaiaResourceAccessException, MalformedURLException {
	    // With false the holder's VERSION, foo, is returned. With true the data model version of
	    // SimpleJobImpl wins. GaiaToolsDmVersion gives SB-19.0-TR-r102310 either way.
	    String val = DmVersion.getVersionStrict(MyDmVersion.class, 
	                SimpleJobImpl.class, false);
        Assert.assertEquals("foo", val);
        val = DmVersion.getVersionStrict(MyDmVersion.class, 
                SimpleJobImpl.class, true);
        Assert.assertEquals("SB-19.0-TR-r102310", val);
        val = DmVersion.getVersionStrict(GaiaToolsDmVersion.class, 
                SimpleJobImpl.class, false);
        Assert.assertEquals("SB-19.0-TR-r102310", val);
        val = DmVersion.getVersionStrict(GaiaToolsDmVersion.class, 
                SimpleJobImpl.class, true);
        Assert.assertEquals("SB-19.0-TR-r102310", val);
    }

    @Test
    public void testGetBaseUrl() throws GaiaResourceAccessException, MalformedURLException {
        // getBaseUrl removes this resource path from the URL. For a jar URL the jar: prefix and
        // everything from !/ onwards go. For a plain file URL the result is the classes directory,
        // ending in a slash.
        String rs = "gaia/cu1/MdbResource.class";
        URL val = DmVersion.getBaseUrl(new URL(
                "jar:http://localhost:8081/foo/lib/runtime/GaiaMdbDm-14.0.0.jar!/gaia/cu1/MdbResource.class"),
                rs);
        Assert.assertEquals("http://localhost:8081/foo/lib/runtime/GaiaMdbDm-14.0.0.jar",val.toString());
        val = DmVersion.getBaseUrl(new URL(
                "jar:file:/home/user/workspace/DmVersionTest/dist/DmVersionTest-15.0.0-rexported.jar!/gaia/cu1/MdbResource.class"),
                rs);
        Assert.assertEquals("file:/home/user/workspace/DmVersionTest/dist/DmVersionTest-15.0.0-rexported.jar",val.toString());
        val = DmVersion.getBaseUrl(new URL(
                "file:/home/user/workspace/DmVersionTest/classes/gaia/cu1/MdbResource.class"),
                rs);
        Assert.assertEquals("file:/home/user/workspace/DmVersionTest/classes/",val.toString());
    }
}
