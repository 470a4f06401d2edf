/*
 * Adds nothing to TestDataTrain and only provides a separately named train class.
 */
package gaia.cu1.tools.infra.nodes.test;

public class TestDataTrain1 extends TestDataTrain {
}
