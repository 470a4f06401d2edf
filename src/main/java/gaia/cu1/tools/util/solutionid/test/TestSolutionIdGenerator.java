/*
 * Test generator that builds IDs from the same fields as SolutionIdGeneratorWithEnvironment, but
 * always encodes version "6.6.6", so decoded versions do not depend on any jar. The software
 * identifier comes from the productName property in one overload and from MockClassPath in the
 * other; both default to 0 when no product name is found. Any failure, including a range check, is
 * logged and rethrown as GaiaResourceAccessException.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SoftwareId;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.SolutionIdGeneratorWithEnvironment;
import gaia.cu1.tools.util.test.MockClassPath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestSolutionIdGenerator extends SolutionIdGeneratorWithEnvironment implements SolutionIdGenerator {

	private static final Logger logger = LoggerFactory.getLogger(TestSolutionIdGenerator.class);
	
	public TestSolutionIdGenerator() {
		this.setClassPathUtil(new MockClassPath());
	}
	
	@Override
	public long makeId(long executionId, String jarFileName) throws GaiaResourceAccessException {
		long solutionId = 0;
		try {
			int swId = 0;
			if (PropertyLoader.getProperty("gaia.cu1.tools.productName") != null) {
				swId = SoftwareId.getSoftwareId(PropertyLoader.getProperty("gaia.cu1.tools.productName"));
			}
			// Fields are added in the order SW identifier, version, environment, execution ID,
			// each with its own bit width. The execution ID's range is checked before it is added.
			solutionId = addComponent(solutionId, swId, SW_ID_SIZE);
			solutionId = addExtendedVersion(solutionId, "6.6.6");
			solutionId = addComponent(solutionId, getEnvironment(), ENVIRONMENT_SIZE);
			
			checkExecutionIdRange(executionId);
			solutionId = addComponent(solutionId, executionId, getExecutionIdSize());
		}
		
		catch (Exception e) {
			logger.error("Error generating solutionId", e);
			throw new GaiaResourceAccessException("Error generating solutionId", e);
		}
		return solutionId;
	}
	
	@Override
	public long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId, String jarFileName)
			throws GaiaResourceAccessException  {
		long solutionId = 0;
		try {
			int swId = 0;
			String productName = getClassPathUtil().getProductName();
			if (productName != null) {
				swId = SoftwareId.getSoftwareId(productName);
			}
			solutionId = addComponent(solutionId, swId, SW_ID_SIZE);
			solutionId = addExtendedVersion(solutionId, "6.6.6");
			solutionId = addComponent(solutionId, getEnvironment(), ENVIRONMENT_SIZE);
			// The execution ID field is split in two. Its first nBitsInExecutionId bits hold the
			// base value, and the remaining getExecutionIdSize() - nBitsInExecutionId bits hold
			// the per-base counter.
			solutionId = addComponent(solutionId, executionIdBaseValue, nBitsInExecutionId);
			// Both parts are range-checked against their own widths before the counter is added. A
			// value that does not fit fails the call instead of spilling into the neighbouring
			// field.
			checkRange("Execution ID", getExecutionIdSize()-nBitsInExecutionId, executionId);
			checkRange("Base execution ID", nBitsInExecutionId, executionIdBaseValue);
			solutionId = addComponent(solutionId, executionId, getExecutionIdSize()-nBitsInExecutionId);
		}
		
		catch (Exception e) {
			logger.error("Error generating solutionId", e);
			throw new GaiaResourceAccessException("Error generating solutionId", e);
		}
		return solutionId;
	}
}
