package gaia.cu1.tools.astro;

/**
 * Indices of the six astrometric parameters of a source in parameter and derivative arrays.
 */
public final class AstroParam {

    public static final int ALPHA_IDX = 0;
    public static final int DELTA_IDX = 1;
    public static final int VARPI_IDX = 2;
    public static final int MUALPHASTAR_IDX = 3;
    public static final int MUDELTA_IDX = 4;
    public static final int MUR_IDX = 5;

    private AstroParam() {
    }
}
