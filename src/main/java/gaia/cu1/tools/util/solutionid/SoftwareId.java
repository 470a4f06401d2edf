package gaia.cu1.tools.util.solutionid;

/**
 * The software products that make solution ids, with the number that identifies each in an id.
 * A product jar may give its number itself with the manifest attribute <code>productId</code>.
 */
public enum SoftwareId {
    GaiaFakeProduct(180),
    MDBExplorerStandalone(181),
    GaiaMdbDm(182),
    GaiaMdbDmTest(183),
    IDT(184),
    GaiaTools(189);

    private final int id;

    private SoftwareId(int id) {
        this.id = id;
    }

    /**
     * @param productName the name of a product
     * @return its number
     * @throws IllegalArgumentException for an unknown product
     */
    public static int getSoftwareId(String productName) {
        return valueOf(productName).id;
    }
}
