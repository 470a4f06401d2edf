/*
 * Command-line check of Normals on a hand-set 4x4 system. It fills the lower triangle of the
 * matrix and the right-hand side, copies them out and solves the copy by SVD with a 1e-10
 * tolerance. It then runs reduceAndSolve on the Normals itself and logs the rank defect and
 * right-hand side beside the SVD solution for comparison.
 */
package gaia.cu1.tools.numeric.leastsquares.test;

import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.leastsquares.Normals;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NormalsRankDefect {
    private static Logger logger = LoggerFactory.getLogger(NormalsRankDefect.class);

    public static void main(String[] args) {
        PropertyLoader.load();

        Normals norm = new Normals(4);
        norm.setMatrixElement(0, 0, 1541);
        norm.setMatrixElement(1, 0, 1618);
        norm.setMatrixElement(1, 1, 0);
        norm.setMatrixElement(2, 0, 1498);
        norm.setMatrixElement(2, 1, 756);
        norm.setMatrixElement(2, 2, 742);
        norm.setMatrixElement(3, 0, 1661);
        norm.setMatrixElement(3, 1, 0);
        norm.setMatrixElement(3, 2, 862);
        norm.setMatrixElement(3, 3, 799);
        norm.setRhsElement(0, -55021.410000);
        norm.setRhsElement(1, -103951.037000);
        norm.setRhsElement(2, 1499914.320000);
        norm.setRhsElement(3, -1658886.767000);

        GVectorNd rhs = new GVectorNd(norm.getSize());
        GMatrixNd mat = new GMatrixNd(norm.getSize(), norm.getSize());
        // The copy is taken before reduceAndSolve, so the SVD works on the system as entered,
        // whatever that call does to the stored values.
        norm.getMatrixAndRhs(norm.getSize(), rhs, mat);
        Algebra.SvdResult svd = Algebra.svdSolve(mat, rhs, rhs.dimensionality(), 1e-10);
        GVectorNd x = svd.getGx();

        norm.reduceAndSolve();
        logger.info("Rank defect " + norm.getRankDefect());
        
        logger.info("Normals RHS after solving " + norm.getRhs()[0] + " " + norm.getRhs()[1] + " " +
                norm.getRhs()[2] + " " + norm.getRhs()[3]);
        
        logger.info("SVD solution " + x.get(0) + " " + x.get(1) + " " + x.get(2) + " " + x.get(3));
    }
}
