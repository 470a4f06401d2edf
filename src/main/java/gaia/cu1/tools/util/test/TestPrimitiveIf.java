/*
 * Read access to a primitive int, implemented by TestVarArgsPrimitiveConstructors.
 */
package gaia.cu1.tools.util.test;

public interface TestPrimitiveIf {

    int getI();

}
