package gaia.cu1.tools.satellite.coordtrafo.utils;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.optimization.LineFitterL1;
import gaia.cu1.tools.numeric.stats.StatisticsGenerator;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.analysis.MultivariateVectorFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.SimpleValueChecker;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunctionGradient;
import org.apache.commons.math3.optim.nonlinear.scalar.gradient.NonLinearConjugateGradientOptimizer;

/**
 * This class allows to fit and evaluate a direction vector u(t) = u0 + u1*t over time.
 */

public class TimeLinearDirection {
  /**
   * sampleDirs, residuals and timeDiffs are parallel arrays of length N set by setSamplePoints.
   * residuals is scratch space overwritten by every objective and gradient evaluation.
   */
  private GVector3d[] sampleDirs;
  private GVector3d[] residuals;
  private double[] timeDiffs;
  private int N;
  /**
   * Time origin; eval and the fits use seconds elapsed since tRef.
   */
  private GaiaTime tRef;

  private GVector3d u0;
  private GVector3d u1;
  
  public enum Optimizer {
    RobustL1Fitter,
    NonLinearConjugateGradientOptimizer
  }
  
  public Optimizer optimizer = Optimizer.RobustL1Fitter;
  
  public TimeLinearDirection() {
    // u0 and u1 start as zero vectors and tRef as null.
    setU0Nullu1(new GVector3d(), null);  
  }
  
  public TimeLinearDirection(GVector3d u0, GaiaTime tRef) {
    setU0Nullu1(u0, tRef);
  }

  public TimeLinearDirection(GVector3d u0, GVector3d u1, GaiaTime tRef) {
    setU0u1(u0, u1, tRef);
  }
  


  public Optimizer getOptimizer() {
    return optimizer;
  }

  public void setOptimizer(Optimizer optimizer) {
    this.optimizer = optimizer;
  }

  /**
   * Stores the given vectors themselves; the optimizers write into u0 and u1 in place, so the
   * caller's vectors change.
   */
  public void setU0u1(GVector3d u0, GVector3d u1, GaiaTime tRef) {
    this.u0 = u0;
    this.u1 = u1;
    this.tRef = tRef;
  }

  /**
   * u1 is a fresh zero vector, so eval returns u0 at every time.
   */
  public void setU0Nullu1(GVector3d u0, GaiaTime tRef) {
    setU0u1(u0, new GVector3d(), tRef);
  }
  
  /**
   * sampleDirs must have at least sampleTimes.length entries. This replaces tRef, but u0 and u1
   * are kept and serve as the starting point for the conjugate-gradient fit.
   */
  public void setSamplePoints(GVector3d[] sampleDirs, GaiaTime[] sampleTimes, GaiaTime refTime) {
    this.sampleDirs = sampleDirs;
    this.tRef = refTime;
    
    N = sampleTimes.length;
    timeDiffs = new double[N];
    residuals = new GVector3d[N];
    
    for (int i=0; i<N; i++) {
      timeDiffs[i] = sampleTimes[i].getElapsedDurationSince(refTime).asSecs();
      residuals[i] = new GVector3d();
    }
  }
  
  public GaiaTime getTref() {
    return tRef;
  }

  public GVector3d getU0() {
    return u0;
  }

  public GVector3d getU1() {
    return u1;
  }

  /**
   * Calculates the norms of the differences between the sample directions
   * and the ones obtained from the linear formula
   */
  public GVectorNd getResidualNorms() {
    // Requires setSamplePoints to have been called.
    int N = timeDiffs.length;
    GVectorNd res = new GVectorNd(N);
    
    for (int i=0; i<N; i++) {
      // Evaluation time
      GaiaTime t = tRef.plusNew(new Secs(timeDiffs[i]));
      // Residual vector
      GVector3d r = GVector3d.sub(sampleDirs[i], eval(t));
      
      double resVal = r.norm();
      res.set(i, resVal);
    }
    return res;
  }
  
  /**
   * Evaluates vector u(t) = u0 + u1*t.  
   */
  public GVector3d eval(GaiaTime t) {
    // Returns u0 + s*u1 with s in seconds since tRef; e.g. s=10 and u1=(1e-7,0,0) add 1e-6 to x.
    return GVector3d.scaleAdd(u0, t.getElapsedDurationSince(tRef).asSecs(), u1);
  }
  
  /**
   * Optimize target function using the specified optimizer.
   * 
   * @param maxIter Maximum no-of iterations/evaluations
   * @param optimizeBoth If true u0 and u1 will be fitted otherwise u1 is kept fixed.
   * @return The no of evaluations (non-linear CG) or 0 (line fitter)
   */
  public int optimize(int maxIter, boolean optimizeBoth) throws GaiaException {
    
    // Any value other than RobustL1Fitter selects the conjugate-gradient path.
    return optimizer == Optimizer.RobustL1Fitter ? 
        optimizeWithLineFitter(maxIter, optimizeBoth) :
        optimizeNonLinearCg(maxIter, optimizeBoth);
  }
  
  protected int optimizeNonLinearCg(int maxIter, boolean optimizeBoth) {
    NonLinearConjugateGradientOptimizer optimizer = 
      new NonLinearConjugateGradientOptimizer(
          NonLinearConjugateGradientOptimizer.Formula.POLAK_RIBIERE,
          new SimpleValueChecker(1.e-3, 1.e-3));

    // Three parameters fit u0 only, six fit u0 and u1. Residual and gradient code detect which
    // from the array length.
    double[] initialGuess = new double[optimizeBoth ? 6 : 3];
    initialGuess[0] = u0.getX();
    initialGuess[1] = u0.getY();
    initialGuess[2] = u0.getZ();
    if (optimizeBoth) {
      initialGuess[3] = u1.getX();
      initialGuess[4] = u1.getY();
      initialGuess[5] = u1.getZ();
    }

    // maxIter caps the number of objective evaluations.
    PointValuePair optimum = optimizer.optimize(new OptimizationData[] {
             new MaxEval(maxIter),
             getObjectiveFunction(),
             getObjectiveFunctionGradient(),
             GoalType.MINIMIZE,
             new InitialGuess(initialGuess)});
      
    double[] res = optimum.getPoint();
    // Written into the existing vectors, so references held elsewhere see the fitted values.
    u0.set(res[0], res[1], res[2]);
    if (optimizeBoth) {
      u1.set(res[3], res[4], res[5]);
    }
    
    // Returns the number of evaluations
    return optimizer.getEvaluations();
  }
  
  private void updateResiduals(double[] point) {
    boolean withU1 = point.length > 3;
    for (int n = 0; n < N; n++) {
      for (int i = 0; i < 3; i++) {
        // When u1 is not fitted, the current u1 stays fixed.
        double r = point[i] + (withU1 ? point[i+3] : u1.get(i))*timeDiffs[n] - sampleDirs[n].get(i);
        residuals[n].set(i, r);
      }
    }
  }
  
  private ObjectiveFunction getObjectiveFunction() {
    return new ObjectiveFunction(new MultivariateFunction() {
        @Override
        public double value(double[] point) {
          updateResiduals(point);
          double sum = 0;
          
          for (int n = 0; n < N; n++) {
            // NB! Use norm instead of norm^2 to make it more tolerant to outliers.
            sum += residuals[n].norm();
          }
          return sum;
        }
      });
  }
    
  private ObjectiveFunctionGradient getObjectiveFunctionGradient() {
    return new ObjectiveFunctionGradient(new MultivariateVectorFunction() {
      @Override
      public double[] value(double[] point) {
        boolean withU1 = point.length > 3;
        
        updateResiduals(point);
        double[] derivs = new double[point.length];
        
        for (int n = 0; n < N; n++) {
          double norm = residuals[n].norm();
          // The gradient of |r| is r/|r|, which is undefined at zero, so a zero residual adds
          // nothing. The u1 derivatives carry the extra factor of each sample's time offset.
          if (norm != 0) {
            for (int i=0; i<3; i++) {
              double v = residuals[n].get(i)/norm;
              derivs[i] += v;
              
              if (withU1) {
                derivs[i+3] += v*timeDiffs[n];
              }
            }
          }
        }
        return derivs;
      }
    });
  }

  
  /** 
   * Estimate a_j and b_j in the linear fit u_j(t) = a_j + b_j*(t - tRef).
   * The a and b parameters are estimated for each vector component independently
   * with an L1 line fitter.
   * 
   * If only u0 is to be estimated, the median of each component is used.
   * 
   * @throws GaiaException 
   */
  protected int optimizeWithLineFitter(int maxIter, boolean optimizeBoth) throws GaiaException {
    // Each component is fitted separately: alpha is the value at tRef and beta the slope per
    // second.
    if (optimizeBoth) {
      for (int i=0; i<3; i++) {
        double y[] = new double[N];
        for (int j=0; j<N; j++) {
          y[j] = sampleDirs[j].get(i);
        }
        LineFitterL1 line = new LineFitterL1(timeDiffs, y);
        
        u0.set(i, line.getAlpha());
        u1.set(i, line.getBeta());
      }
    }
    else {
      // Estimate just u0
      for (int i=0; i<3; i++) {
        double y[] = new double[N];
        for (int j=0; j<N; j++) {
          y[j] = sampleDirs[j].get(i);
        }
        // Only u0 changes here; u1 keeps whatever value it had. The per-component median is
        // generally not a unit vector.
        StatisticsGenerator stat = new StatisticsGenerator(y, false);
        u0.set(i, stat.getMedian());
      }
    }
    
    // No-of evaluations
    return 0;
  }
}
