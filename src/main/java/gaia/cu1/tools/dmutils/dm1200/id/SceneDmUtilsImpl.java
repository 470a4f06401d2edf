/*
 * Reports a scene as a very bright start when its flags value is positive; zero or negative values
 * give false.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.idu.dm.Scene;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.id.SceneDmUtils;

public class SceneDmUtilsImpl extends BaseDmUtils implements SceneDmUtils {

	public SceneDmUtilsImpl() {
		super(Scene.class);
	}

	@Override
	public boolean isVeryBrightStart(Scene obj) {
		return (obj.getFlags() > 0);
	}

}
