/*
 * Test task that runs 10 sleeping cycles and, when the shared static flag is set, holds about 10%
 * of a reduced heap in 1 MB blocks until it is finalized. The flag is static, so it affects every
 * instance created afterwards.
 */
package gaia.cu1.tools.infra.nodesimpl.scheduling.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerTask;

import org.slf4j.LoggerFactory;

public class LightTask  extends NodeManagerTask {
	protected int cycleCounter = 0;
	protected final int MAX_CYCLES = 10;
	protected byte[][] memoryUsed;
	protected static boolean useUpMemory = false;
	public static final float LIGHT_MEM_PERC = 0.1f;
	
	@Override
	public void initializeTask() throws GaiaException {
		super.initializeTask();
		
		// Uses up a certain amount of memory
		if(useUpMemory){
			
			// Example: a 1073741824-byte maximum gives 0.1 × 903741824 / 1048576 ≈ 86 MB. With a
			// maximum below 170000000 bytes the count turns negative and the array allocation
			// throws.
			int memInMb = (int) (((long)(LIGHT_MEM_PERC * 
				(Runtime.getRuntime().maxMemory() - 170000000)) / (1024 * 1024)));
		
			
			LoggerFactory.getLogger(getClass()).info("Memory target = " + memInMb + " MB");
			
			memoryUsed = new byte[memInMb][];
			
			for(int i = 0; i < memInMb; i++){
				memoryUsed[i] = new byte[1024 * 1024];
			}
		}
	}
	
	@Override
	public boolean runSubTask() {
		cycleCounter++;
		sleep();
		// The counter is incremented before the test, so the 10th call returns false.
		return (cycleCounter < MAX_CYCLES);
	}
	
	@Override
	public void finalizeTask() throws GaiaException {
		super.finalizeTask();
		memoryUsed = null;
	}
	
	public static void setUseUpMemory(boolean useMemory){
		useUpMemory = useMemory;
	}
}
