/*
 * Static routines for the standard normal distribution: normsinv maps a probability strictly
 * between 0 and 1 to its z-value using one of three rational approximations chosen by the P_LOW
 * and P_HIGH break-points. normsdist maps z back to a cumulative probability with a polynomial in
 * k = 1/(1 + GAMMA·x). The two methods share no state and can be called in any order.
 */
package com.zalmeto.eda.framework.runtime.common.values;

/**
 * A localised implementation of the norms[dist|inv] functions.
 * 
 */
abstract class CumulativeNormalHelper {

	// Coefficients in rational approximation.
	// NORMSINV
	private static final double A_COEFFS[] = { -3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02, 1.383577518672690e+02, -3.066479806614716e+01, 2.506628277459239e+00 };
	private static final double B_COEFFS[] = { -5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02, 6.680131188771972e+01, -1.328068155288572e+01 };
	private static final double C_COEFFS[] = { -7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00, -2.549732539343734e+00, 4.374664141464968e+00, 2.938163982698783e+00 };
	private static final double D_COEFFS[] = { 7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00, 3.754408661907416e+00 };
	// Define break-points.
	private static final double P_LOW = 0.02425;
	private static final double P_HIGH = 0.97575;

	public static final double normsinv(double p) {
		// Probabilities of exactly 0 or 1, or outside that range, are rejected, with the value
		// itself as the message.
		if (p <= 0 || p >= 1) {
			throw new IllegalArgumentException(Double.toString(p));
		}
		double z;
		double q;
		// Rational approximation for lower region.
		if (p < P_LOW) {
			q = Math.sqrt(-2.0 * Math.log(p));
			z = (((((C_COEFFS[0] * q + C_COEFFS[1]) * q + C_COEFFS[2]) * q + C_COEFFS[3]) * q + C_COEFFS[4]) * q + C_COEFFS[5]) / ((((D_COEFFS[0] * q + D_COEFFS[1]) * q + D_COEFFS[2]) * q + D_COEFFS[3]) * q + 1.0);
		}
		// Rational approximation for central region.
		else if (p <= P_HIGH) {
			// Centred on 0.5, so p = 0.5 gives q = 0 and z = 0.
			q = p - 0.5;
			double r = q * q;
			z = (((((A_COEFFS[0] * r + A_COEFFS[1]) * r + A_COEFFS[2]) * r + A_COEFFS[3]) * r + A_COEFFS[4]) * r + A_COEFFS[5]) * q / (((((B_COEFFS[0] * r + B_COEFFS[1]) * r + B_COEFFS[2]) * r + B_COEFFS[3]) * r + B_COEFFS[4]) * r + 1.0);
		}
		// Rational approximation for upper region.
		else {
			// Mirrors the lower-tail formula on 1 − p with the sign flipped, e.g. p = 0.99 uses q
			// = √(−2·ln 0.01) and returns a positive z.
			q = Math.sqrt(-2.0 * Math.log(1.0 - p));
			z = -(((((C_COEFFS[0] * q + C_COEFFS[1]) * q + C_COEFFS[2]) * q + C_COEFFS[3]) * q + C_COEFFS[4]) * q + C_COEFFS[5]) / ((((D_COEFFS[0] * q + D_COEFFS[1]) * q + D_COEFFS[2]) * q + D_COEFFS[3]) * q + 1.0);
		}
		return z;
	}

	private static final double INVSQRT2PI = 1.0 / Math.sqrt(2 * Math.PI);
	private static final double GAMMA = 0.2316419;
	private static final double CA1 = 0.31938153;
	private static final double CA2 = -0.356563782;
	private static final double CA3 = 1.781477937;
	private static final double CA4 = -1.821255978;
	private static final double CA5 = 1.330274429;

	public static final double normsdist(double x) {
		if (x < 0) {
			// Negative inputs use symmetry, e.g. normsdist(−1) = 1 − normsdist(1), so the
			// polynomial below only sees x ≥ 0.
			return 1.0 - normsdist(-x);
		}
		else {
			// For x ≥ 0, k lies in (0, 1], with x = 0 giving k = 1.
			double k = 1.0 / (1.0 + GAMMA * x);
			return 1.0 - INVSQRT2PI * Math.exp(-x * x * 0.5) * (CA1 + k * (CA2 + k * (CA3 + k * (CA4 + k * CA5)))) * k;
		}
	}

}
