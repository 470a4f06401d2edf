package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.idu.dm.Scene;
import gaia.cu1.tools.dmutils.DmUtils;

/**
 * The only query on a Scene record. It extends the common DmUtils base.
 */
public interface SceneDmUtils extends DmUtils {

    /**
     * Determines if the transit was split on the start window
     * 
     * @param data
     * @return
     */
    public boolean isVeryBrightStart(Scene data);
}
