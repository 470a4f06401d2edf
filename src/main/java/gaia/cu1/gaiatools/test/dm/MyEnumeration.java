/*
 * Three fixed constants used as the value type of the EnumerationTest field.
 */
package gaia.cu1.gaiatools.test.dm;

/**
 * Test enumeration.
 */
public enum MyEnumeration {
	VALUE1, VALUE2, VALUE3
}
