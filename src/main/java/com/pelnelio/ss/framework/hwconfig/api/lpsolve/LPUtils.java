/*
 * Static helpers that build dense coefficient rows and register variables and constraints on an
 * LPProblem in one call.
 */
package com.pelnelio.ss.framework.hwconfig.api.lpsolve;

import java.util.Collection;

import org.apache.commons.math3.optim.linear.Relationship;

public abstract class LPUtils
{
	/**
	 * Entry i comes from the i-th variable in iteration order, so passing the problem's list keeps
	 * the columns aligned with the solution.
	 */
	public static double[] createCoefficients(Collection<LPVariable> variables, CoefficientResolver coefficientResolver)
	{
		double[] coefficients = new double[variables.size()];
		int i = 0;
		for (LPVariable variable : variables)
		{
			coefficients[i++] = coefficientResolver.getCoefficient(variable);
		}
		return coefficients;
	}

	public static LPVariable addVariable(LPProblem problem, int lower, int upper, int coefficient)
	{
		LPVariable var = new LPVariable(lower, upper, coefficient);
		problem.addVariable(var);
		return var;
	}

	/**
	 * vars and coeffs are paired by index, so coeffs needs at least vars.length entries and none
	 * may be null, since each one is unboxed into the constraint.
	 */
	public static void addConstraint(LPProblem problem, LPVariable[] vars, Integer[] coeffs, Relationship rel, int value)
	{
		LPConstraint cons = new LPConstraint(rel, value);
		for (int i=0; i<vars.length; ++i)
		{
			cons.addVariable(vars[i], coeffs[i]);
		}
		problem.addConstraint(cons);
	}

	interface CoefficientResolver
	{
		double getCoefficient(LPVariable variable);
	}
}
