package gaia.cu1.tools.coreselect;

import gaia.cu1.tools.numeric.GMath;

/**
 * Functors of region-based selection functions
 * 
 */

public interface RegionFunc {

	/**
	 * Base for region predicates: isArith is cleared so these nodes give their result through
	 * evalLogic rather than as a number.
	 */
	public static class LogicBaseOperatorNode extends BaseOperatorNode {

		public LogicBaseOperatorNode() {
			isArith = false;
		}
	}

	/**
	 * Point(x, y, xp, yp) - true if xp =~ x && yp =~ y
	 */

	public static class Point extends LogicBaseOperatorNode {

	    Point() {}

		@Override
		public boolean evalLogic() {

			double x = ch[0].evalArith();
			double y = ch[1].evalArith();
			double xp = ch[2].evalArith();
			double yp = ch[3].evalArith();

			// Coordinates match when they round to the same integer; e.g. x=2.4 and xp=1.6 both
			// round to 2, while 2.5 rounds up to 3.
			return (Math.round(x) == Math.round(xp)) && (Math.round(y) == Math.round(yp));
		}
	}

	/**
	 * Line(x1, y1, x2, y2, xp, yp) - true if yp =~ m * xp + b with
	 * m = (y2-y1)/(x2-x1) and b = y1 - m * x1 (absolute tolerance 0.5); for a
	 * vertical line true if xp == x1 and y1 <= yp <= y2
	 */

	public static class Line extends LogicBaseOperatorNode {

	    Line() {}

		@Override
		public boolean evalLogic() {

			double x1 = ch[0].evalArith();
			double y1 = ch[1].evalArith();
			double x2 = ch[2].evalArith();
			double y2 = ch[3].evalArith();
			double xp = ch[4].evalArith();
			double yp = ch[5].evalArith();

			// For a vertical line, xp is compared exactly and yp must lie between y1 and y2 taken
			// in argument order.
			if (x1 == x2) {
				return (xp == x1) && (y1 <= yp) && (y2 >= yp);
			} else {
				double m = (y1 - y2) / (x1 - x2);
				double b = y1 - m * x1;
				// A negative tolerance selects the absolute check in isClose. E.g. (0,0)-(2,2)
				// gives m=1, b=0, so xp=1 matches any yp with |yp-1| < 0.5.
				return Util.isClose(yp, m * xp + b, -0.5);
			}
		}
	}

	/**
	 * Circle(x, y, radius, xp, yp ) - true if sqrt((xp - x)^2 + (yp - y)^2) <=
	 * radius
	 */

	public static class Circle extends LogicBaseOperatorNode {

	    Circle() {}

		@Override
		public boolean evalLogic() {
			double x = ch[0].evalArith();
			double y = ch[1].evalArith();
			double radius = ch[2].evalArith();
			double rawx = ch[3].evalArith();
			double rawy = ch[4].evalArith();
	
			rawx -= x;
			rawy -= y;
	
			// Squared distances are compared, so no square root is needed; points on the circle
			// count as inside.
			return rawx * rawx + rawy * rawy <= radius * radius;
		}
	}

	/**
	 * Annulus(x,y,r1,r2,xp,yp) - true if r1^2 <= (xp-x)^2 + (yp-y)^2 <= r2^2
	 */

	public static class Annulus extends LogicBaseOperatorNode {

	    Annulus() {}

		@Override
		public boolean evalLogic() {
			double x = ch[0].evalArith();
			double y = ch[1].evalArith();
			double radius1 = ch[2].evalArith();
			double radius2 = ch[3].evalArith();
			double rawx = ch[4].evalArith();
			double rawy = ch[5].evalArith();
	
			rawx -= x;
			rawy -= y;
	
			double dist2 = rawx * rawx + rawy * rawy;
	
			// Both radii are inclusive bounds. If r1 > r2, no point matches.
			return dist2 >= radius1 * radius1 && dist2 <= radius2 * radius2;
		}
	}

	/**
	 * Ring(x,y,r1,r2,xp,yp) - same as Annulus
	 */

	public static class Ring extends Annulus {}

	/**
	 * Ellipse(x, y, xhalf, yhalf, phi, xp, yp ) - true if
	 * ((xp-x)cos(phi)+(yp-y)sin(phi))^2 / xhalf^2 +
	 * ((xp-x)sin(phi)-(yp-y)cos(phi))^2 / yhalf^2 <= 1 (phi in degrees)
	 */

	public static class Ellipse extends LogicBaseOperatorNode {

	    Ellipse() {}

		/**
		 * phi is in radians here; callers convert from degrees. The offset is rotated by -phi into
		 * the ellipse's own axes.
		 */
		protected boolean isInside(double x, double y, double xHalf, double yHalf,
				double phi, double rawx, double rawy) {

			rawx -= x;
			rawy -= y;
	
			// With phi zero the rotation is the identity, so the trigonometry is skipped.
			if (phi != 0) {
				double sinPhi = Math.sin(phi);
				double cosPhi = Math.cos(phi);
				// rawx is overwritten before the second formula, so its old value is kept for
				// rawy.
				double oldRawx = rawx;
				rawx = oldRawx * cosPhi + rawy * sinPhi;
				rawy = -oldRawx * sinPhi + rawy * cosPhi;
			}
	
			// With a zero half-axis the sum is infinite or NaN, and the test is false for every
			// point.
			return rawx * rawx / (xHalf * xHalf) + rawy * rawy / (yHalf * yHalf) <= 1.0;
	
		}

		@Override
		public boolean evalLogic() {
	
			return isInside(ch[0].evalArith(), ch[1].evalArith(), ch[2].evalArith(), ch[3]
					.evalArith(), GMath.degToRad(ch[4].evalArith()), ch[5].evalArith(), ch[6]
					.evalArith());
	
		}
	}

	/**
	 * Elliptannulus(x, y, xHalfInner, yHalfInner, xHalfOuter, yHalfOuter,
	 * phiInner, phiOuter, xp, yp ) - true if
	 * ((xp-x)cos(phiOuter)+(yp-y)sin(phiOuter))^2 / xHalfOuter^2 +
	 * ((xp-x)sin(phiOuter)-(yp-y)cos(phiOuter))^2 / yHalfOuter^2 <= 1 &&
	 * ((xp-x)cos(phiInner)+(yp-y)sin(phiInner))^2 / xHalfInner^2 +
	 * ((xp-x)sin(phiInner)-(yp-y)cos(phiInner))^2 / yHalfInner^2 > 1
	 */

	public static class Elliptannulus extends Ellipse {

	    Elliptannulus() {}
	    
		@Override
		public boolean evalLogic() {
			double x = ch[0].evalArith();
			double y = ch[1].evalArith();
			double xhalfInner = ch[2].evalArith();
			double yhalfInner = ch[3].evalArith();
			double xhalfOuter = ch[4].evalArith();
			double yhalfOuter = ch[5].evalArith();
			double rotAngInner = ch[6].evalArith();
			double rotAngOuter = ch[7].evalArith();
			double rawX = ch[8].evalArith();
			double rawY = ch[9].evalArith();
	
			// Inside the outer ellipse and not inside the inner one. The outer boundary is
			// included, the inner boundary excluded, and each ellipse has its own angle.
			return isInside(x, y, xhalfOuter, yhalfOuter, GMath.degToRad(rotAngOuter),
					rawX, rawY)
					&& !isInside(x, y, xhalfInner, yhalfInner, GMath.degToRad(rotAngInner),
							rawX, rawY);
		}
	}

	/**
	 * Elliptring - same as Elliptannulus
	 */

	public static class Elliptring extends Elliptannulus {}

	/**
	 * Box(x, y, xhalf, yhalf, phi, xp, yp ) - true if xp between x+xhalf,
	 * x-xhalf, yp between y+yhalf, y-yhalf when coordinate system is rotated at
	 * phi (in degrees)
	 */

	public static class Box extends LogicBaseOperatorNode {

	    Box() {}

		@Override
		public boolean evalLogic() {
			double x = ch[0].evalArith();
			double y = ch[1].evalArith();
			double xHalf = ch[2].evalArith();
			double yHalf = ch[3].evalArith();
			double phi = GMath.degToRad(ch[4].evalArith());
			double rawx = ch[5].evalArith();
			double rawy = ch[6].evalArith();
	
			rawx -= x;
			rawy -= y;
	
			if (phi != 0) {
				double sinPhi = Math.sin(phi);
				double cosPhi = Math.cos(phi);
				double oldRawx = rawx;
				rawx = oldRawx * cosPhi + rawy * sinPhi;
				rawy = -oldRawx * sinPhi + rawy * cosPhi;
			}
	
			// Bounds are inclusive. A negative half-size matches no point.
			return Math.abs(rawx) <= xHalf && Math.abs(rawy) <= yHalf;
		}
	}

	/**
	 * Rectangle(x0, y0, x1, y1, phi, xp, yp ) - true if the offset of (xp, yp)
	 * from (x0, y0), rotated by phi (in degrees), lies within [0, x1-x0] x
	 * [0, y1-y0]
	 */

	public static class Rectangle extends LogicBaseOperatorNode {

	    Rectangle() {}

		@Override
		public boolean evalLogic() {
			double x0 = ch[0].evalArith();
			double y0 = ch[1].evalArith();
			double x1 = ch[2].evalArith();
			double y1 = ch[3].evalArith();
			double phi = GMath.degToRad(ch[4].evalArith());
			double rawx = ch[5].evalArith();
			double rawy = ch[6].evalArith();
	
			rawx -= x0;
			rawy -= y0;
	
			if (phi != 0) {
				double sinPhi = Math.sin(phi);
				double cosPhi = Math.cos(phi);
				double oldRawx = rawx;
				rawx = oldRawx * cosPhi + rawy * sinPhi;
				rawy = -oldRawx * sinPhi + rawy * cosPhi;
			}
			// x1 and y1 become width and height measured from the corner (x0, y0), which is also
			// the rotation centre. E.g. x0=1 and x1=4 give width 3; if x1 < x0, nothing matches.
			x1 -= x0;
			y1 -= y0;
	
			return rawx >= 0 && rawx <= x1 && rawy >= 0 && rawy <= y1;
	
		}
	}

	/**
	 * Diamond(x,y,xhalf,yhalf,phi,xp,yp) - true if abs(yr) <= yhalf -
	 * yhalf/xhalf * abs(xr), where (xr, yr) is the offset of (xp, yp) from
	 * (x, y) rotated by phi (in degrees); always true if xhalf is 0
	 */

	public static class Diamond extends LogicBaseOperatorNode {

	    Diamond() {}

		@Override
		public boolean evalLogic() {
			double x = ch[0].evalArith();
			double y = ch[1].evalArith();
			double xHalf = ch[2].evalArith();
			double yHalf = ch[3].evalArith();
			double phi = GMath.degToRad(ch[4].evalArith());
			double rawx = ch[5].evalArith();
			double rawy = ch[6].evalArith();
	
			rawx -= x;
			rawy -= y;
	
			if (phi != 0) {
				double sinPhi = Math.sin(phi);
				double cosPhi = Math.cos(phi);
				double oldRawx = rawx;
				rawx = oldRawx * cosPhi + rawy * sinPhi;
				rawy = -oldRawx * sinPhi + rawy * cosPhi;
			}
	
			// Returning early keeps the slope below from dividing by zero.
			if (xHalf == 0) return true;
	
			// E.g. xHalf=2, yHalf=1: at |xr|=1 a point matches when |yr| <= 0.5.
			return Math.abs(rawy) <= -yHalf / xHalf * Math.abs(rawx) + yHalf;
		}
	}

	/**
	 * Rhombus(x,y,xhalf,yhalf,phi,xp,yp) - same as Diamond
	 */

	public static class Rhombus extends Diamond {}

	/**
	 * Sector(x, y, phi1, phi2, xp, yp ) - true if angle between x and xp
	 * measured anti-clockwise in the range defined by phi1 and phi2 (in
	 * degrees). If equal then sector is a line.
	 */

	public static class Sector extends LogicBaseOperatorNode {

	    Sector() {}

		/**
		 * Reduces the angle to [-180, 180] degrees and returns radians, the range atan2 uses. E.g.
		 * 270 becomes -90 degrees.
		 */
		private double normAng(double ang) {
			double norm = Math.IEEEremainder(ang, 360);
	
			if (norm > 180) norm -= 360; else if (norm < -180) norm += 360;
	
			return GMath.degToRad(norm);
		}

		@Override
		public boolean evalLogic() {
			double x = ch[0].evalArith();
			double y = ch[1].evalArith();
			double phi1 = normAng(ch[2].evalArith());
			double phi2 = normAng(ch[3].evalArith());
			double rawx = ch[4].evalArith();
			double rawy = ch[5].evalArith();
	
			rawx -= x;
			rawy -= y;
	
			// At the apex atan2 gives no useful direction, so the apex always counts as inside.
			if (rawx == 0 && rawy == 0) return true; // Degenerate Sector equal
													 // to a point
	
			double phi = Math.atan2(rawy, rawx);
	
			// When phi1 > phi2 the sector crosses the +-180 degree cut. E.g. phi1=170 and
			// phi2=-170 accept angles from 170 to 180 and from -180 to -170.
			if (phi1 <= phi2) return phi1 <= phi && phi2 >= phi;
	
			if (phi >= phi1) return true;
	
			return phi <= phi2;
		}
	}

	/**
	 * Pie(x,y,phi1,phi2,xp,yp) - same as Sector
	 */

	public static class Pie extends Sector {}

}
