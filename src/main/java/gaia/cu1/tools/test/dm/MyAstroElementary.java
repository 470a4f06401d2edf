/*
 * Subinterface of AgisAstroElementary that declares no members of its own.
 */
package gaia.cu1.tools.test.dm;

public interface MyAstroElementary extends AgisAstroElementary { 

}
