package gaia.cu1.tools.numeric.fouriertransform;

import gaia.cu1.tools.numeric.algebra.GVectorNd;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Mixed;
import jnt.FFT.ComplexDoubleFFT_Radix2;
import jnt.FFT.RealDoubleFFT;
import jnt.FFT.RealDoubleFFT_Even;
import jnt.FFT.RealDoubleFFT_Radix2;

/**
 * Classe pour calculer des transformees de Fourier avec la bibliotheque JNT
 * FFT.
 */
@Deprecated
public class Jntfft extends FftAbs implements Fft {
    
    /**
     * Both engines stay null until fftInit runs. The transform and inverse methods catch the
     * NullPointerException from a null engine and build it then, from the length of that first
     * array. Later calls reuse that engine.
     */
    private RealDoubleFFT FFTReal; // Objet pour calculer la TF de reels
    private ComplexDoubleFFT FFTComplex; // Objet pour calculer la TF de cplx
    
    /**
     * Constructeur
     */
    public Jntfft() {
        
        this.setType(fftType.REAL);
    }
    
    /**
     * Constructeur
     * 
     * @param typeIn
     *            Type of the object
     */
    public Jntfft(final fftType typeIn) { this.setType(typeIn); }
    
    /**
     * Constructor
     * 
     * @param typeIn type of the object
     * @param n size of the transform
     */
    public Jntfft(final fftType typeIn, final int n) { this.setType(typeIn); this.fftInit(n); }
    
    /**
     * Only the engine for the current type is built; the other one stays null. Power-of-two sizes
     * get the radix-2 engine. Any other size falls back to the even or mixed engine when the
     * radix-2 constructor throws IllegalArgumentException.
     */
    private void fftInit(final int n) {
        
        // Verifie le type d'objet a creer
        if (super.type.equals(fftType.REAL)) {
            // Fft reelle
            try {
                this.FFTReal = new RealDoubleFFT_Radix2(n);
            } catch (IllegalArgumentException e) {
                // Ce n'est pas une puissance de 2
                this.FFTReal = new RealDoubleFFT_Even(n);
            }
        } else if (super.type.equals(fftType.COMPLEX)) {
            // Fft complexe
            try {
                this.FFTComplex = new ComplexDoubleFFT_Radix2(n);
            } catch (IllegalArgumentException e) {
                // Ce n'est pas une puissance de 2
                this.FFTComplex = new ComplexDoubleFFT_Mixed(n);
            }
        }
        
    }
    
    /**
     * the transform of the vector
     * 
     * @param in
     *            data
     * @return transformed data
     */
    public GVectorNd transform(final GVectorNd in) { return new GVectorNd(this.transform(in
            .getArrayRef())); }
    
    /**
     * the transform of the data
     * 
     * @param in
     *            data
     * @return transformed data
     */
    public double[] transform(final double[] in) {
        
        // Sortie
        double[] out = in.clone();
        
        // Verifie le type d'objet a creer
        if (super.type.equals(fftType.REAL)) {
            // Fft reelle
            try {
                // A null engine is built here from this input's length. An engine that already
                // exists keeps the size from its first call.
                this.FFTReal.transform(out);
            } catch (NullPointerException e) {
                this.fftInit(in.length);
                this.FFTReal.transform(out);
            }
            // Passage du wraparound order au real-vector format
            double[] outWrapped = this.FFTReal.toWraparoundOrder(out);
            // Only the first n/2+1 complex terms are kept, as re/im pairs. For n = 28 that is 15
            // pairs, or 30 doubles. Integer division already truncates n/2, so Math.floor changes
            // nothing.
            double[] outC = new double[2 * ((int) Math.floor(in.length / 2) + 1)];
            System.arraycopy(outWrapped, 0, outC, 0, 2 *
                    ((int) Math.floor(in.length / 2) + 1));
            // Sortie
            return outC;
            
        } else if (super.type.equals(fftType.COMPLEX)) {
            // Fft complexe
            try {
                this.FFTComplex.transform(out);
            } catch (NullPointerException e) {
                // Complex data is interleaved re/im, so the transform size is half the array
                // length: 32 doubles give 16 points.
                this.fftInit(in.length / 2);
                this.FFTComplex.transform(out);
            }
            // Sortie
            return out;
        }
        return out;
    }
    
    /**
     * 
     * @param in
     *            data to inverse transform
     * @return inverse transformed data
     */
    public GVectorNd inverse(final GVectorNd in) {
        return new GVectorNd(this.inverse(in.getArrayRef()));
    }

    /**
     * the inverse transform of the data
     * 
     * @param in
     *            data
     * @return inverse transformed data
     */
    public double[] inverse(final double[] in) {
        
        // Sortie
        double[] out = null;
        // Verifie le type d'objet a creer
        if (super.type.equals(fftType.REAL)) {
            // Fft reelle
            // Passage du  real-vector format au  wraparound-reordered format
            out = this.fromWraparoundOrder(in);
            try {
                // out has the real length n rebuilt by fromWraparoundOrder, so a lazily built
                // engine gets that size rather than the packed input length.
                this.FFTReal.inverse(out);
            } catch (NullPointerException e) {
                this.fftInit(out.length);
                this.FFTReal.inverse(out);
            }

        } else if (super.type.equals(fftType.COMPLEX)) {
            // Fft complexe
            out = in.clone();
            try {
                this.FFTComplex.inverse(out);
            } catch (NullPointerException e) {
                this.fftInit(in.length / 2);
                this.FFTComplex.inverse(out);
            }
        }
        // Sortie
        return out;
        
    }
    
    // / PRIVATE METHOD ///
    
    /**
     * Passage du real-vector format au wraparound order pour la reconstruction
     * di signal (i.e. ifft)
     * 
     * @param in
     *            vecteur en entree
     * @return out the in array passe en wraparound order
     */
    private double[] fromWraparoundOrder(final double[] in) {
        
        // Nombre de donnees
        int n = 2 * (in.length / 2 - 1);
        // Nombre de donnees a la moitie
        int nh = n / 2;
        // Instanciation du tableau de donnees de sortie
        double[] out = new double[n];
        
        // Premier element
        out[0] = in[0];
        // The input holds n/2+1 re/im pairs, so n = in.length - 2 for an even length; 30 doubles
        // give n = 28 and nh = 14. The real part of the last term (index n/2) is packed into slot
        // 1. The imaginary parts in[1] and in[n+1] are not copied. The loop copies pairs 1 to
        // nh-1.
        out[1] = in[n];
        for (int i = 1; i < nh; i++) {
            out[2 * i] = in[2 * i];
            out[2 * i + 1] = in[2 * i + 1];
        }
        // Sortie
        return out;
        
    }

}
