package gaia.cu1.gaiatools.test.dm;

/**
 * Test class that extends {@link EnumerationTest}.
 */
public interface ExtendsEnumerationTest extends EnumerationTest {
}
