/*
 * Extends the parent AstroElementary record with four array-valued properties and redeclares the
 * solution id accessors with the same signatures, so one method in an implementation satisfies
 * both interfaces.
 */
package gaia.cu1.mdb.cu3.idt.interm.dm;

/**
 * Data model record AstroElementary.
 */
public interface AstroElementary extends gaia.cu1.mdb.cu3.id.dm.AstroElementary {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	double[] getAlCentroidError();

	void setAlCentroidError(double[] alCentroidError);

	double[] getGof();

	void setGof(double[] gof);

	short[] getDof();

	void setDof(short[] dof);

	double[] getMuError();

	void setMuError(double[] muError);
}
