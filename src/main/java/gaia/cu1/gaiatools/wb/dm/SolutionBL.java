package gaia.cu1.gaiatools.wb.dm;

/**
 * The business logic of a solution, looked up through the factory.
 */
public interface SolutionBL {
}
