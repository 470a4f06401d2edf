/*
 * Read access to the String and Integer held by TestMultiParamConstructors.
 */
package gaia.cu1.tools.util.test;

public interface TestMultiParamConstructorsIf {

    Integer getI();

    String getS();

}
