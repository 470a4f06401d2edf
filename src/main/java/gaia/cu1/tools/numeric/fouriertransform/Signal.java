package gaia.cu1.tools.numeric.fouriertransform;

import gaia.cu1.tools.exception.GaiaInvalidDataException;

import java.io.Serializable;

/**
 * Classe destinee a simuler un signal. La valeur en  x d'un  signal est:
 * 
 * <code>
 * y  =  sum_i (coef[i] * sin (scale[i] * x +
 * offset[i]) )
 * </code>
 * 
 * On peut ainsi simuler plusieurs signaux  harmoniques. Les valeurs par
 * default simulent un signal sinus.
 * 
 */

public class Signal implements Serializable {
    
    private static final long serialVersionUID = 1L;
    // Coefficients du signal
    private double[] coef;
    private double[] scale; // Echelle
    private double[] offset; // Offset
    // / Constructors ///
    
    /**
     * Constructeur : les tableaux null prennent les valeurs par default (sinus)
     * 
     * @param c
     *            coefficients du signal
     * @param s
     *            echelles du signal
     * @param o
     *            offset du signal
     * @throws GaiaInvalidDataException
     */
    public Signal(final double[] c, final double[] s, final double[] o)
        throws GaiaInvalidDataException {
        
        // Nombre de coefficients
        int nbcoefs = 0;
        // The term count comes from the first non-null array, and null arrays are filled to that
        // length. If all three are null, o.length throws NullPointerException. Given arrays of
        // different lengths are rejected by the dimension check below.
        if (c != null) {
            nbcoefs = c.length;
        } else if (s != null) {
            nbcoefs = s.length;
        } else {
            nbcoefs = o.length;
        }

        // Recuperation (creation) des coefficients
        if (c == null) {
            // cas par default : coef(i) = 1.
            this.coef = new double[nbcoefs];
            for (int i = 0; i < nbcoefs; i++) {
                this.coef[i] = 1.;
            }
        } else {
            // The caller's array is stored as is, so later changes to it change the signal. The
            // same holds for scale and offset.
            this.coef = c;
        }

        // Recuperation (creation) de l'echelle
        if (s == null) {
            // cas par default : scale(i) = 1.
            this.scale = new double[nbcoefs];
            for (int i = 0; i < nbcoefs; i++) {
                this.scale[i] = 1.;
            }
        } else {
            this.scale = s;
        }

        // Recuperation (creation) de l'offset
        if (o == null) {
            // cas par default : offset(i) = 0.
            this.offset = new double[nbcoefs];
            for (int i = 0; i < nbcoefs; i++) {
                this.offset[i] = 0.;
            }
        } else {
            this.offset = o;
        }

        // Verification des dimensions
        if (this.coef.length != this.offset.length ||
                offset.length != this.scale.length) {
            // echec
            throw new GaiaInvalidDataException("Signal coefs" +
                    " do not have the same dimension");
        }
    }

    /**
     * Valeur en x du signal
     * 
     * @param x
     *            position sur le signal
     * @return y value of the signal
     */
    public double getVal(final double x) {
        // Valeur en x
        double y = 0.;
        // With one term and all defaults (coef 1, scale 1, offset 0), this gives y = sin(x). An
        // empty set of terms gives 0.
        for (int i = 0; i < this.coef.length; i++) {
            y += this.coef[i] * Math.sin(this.scale[i] * x + this.offset[i]);
        }
        // sortie
        return y;
    }
    
}
