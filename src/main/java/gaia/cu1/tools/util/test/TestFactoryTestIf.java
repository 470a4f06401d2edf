/*
 * Empty marker interface implemented by constructor-overload test classes.
 */
package gaia.cu1.tools.util.test;

public interface TestFactoryTestIf {

}
