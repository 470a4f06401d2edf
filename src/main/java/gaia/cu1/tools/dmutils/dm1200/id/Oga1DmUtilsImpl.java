/*
 * Classifies an Oga1 record by its quality byte. 0 means success, Byte.MAX_VALUE (127) means
 * initialised from IOGA, and Byte.MIN_VALUE (-128) means not initialised. Any other value makes
 * all three checks return false.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.id.Oga1DmUtils;

public class Oga1DmUtilsImpl extends BaseDmUtils implements Oga1DmUtils {

	public Oga1DmUtilsImpl() {
		super(Oga1.class);
	}

	@Override
	public boolean isInitialisedFromIoga(Oga1 obj) {
		byte INIT_FROM_IOGA = Byte.MAX_VALUE;
		return obj.getQuality() == INIT_FROM_IOGA;
	}

	@Override
	public boolean isNotInitialized(Oga1 obj) {
		byte NOT_INITIALIZED = Byte.MIN_VALUE;
		return obj.getQuality() == NOT_INITIALIZED;
	}

	@Override
	public boolean isValid(Oga1 obj) {
		byte SUCCESS = 0;
		return obj.getQuality() == SUCCESS;
	}

}
