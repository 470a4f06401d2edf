package gaia.cu1.tools.util.test;

import gaia.cu1.mdb.cu4.du439.dm.NSSSolution;

/**
 * Interface for a NSS solution which contains non-persistent fields.
 */
public interface NssSolnWithModelId extends NSSSolution {
}
