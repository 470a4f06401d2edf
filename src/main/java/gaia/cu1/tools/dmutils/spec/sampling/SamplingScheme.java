package gaia.cu1.tools.dmutils.spec.sampling;

/**
 * A SamplingScheme defines which wavelengths the BP/RP spectra are resampled to.
 *
 */
public interface SamplingScheme {

  /** Get PseudoWavelength of given sample. */
  public double getPseudoWavelength(int idx);

  /** Get total number of samples. */
  public int getNumSamples();
}
