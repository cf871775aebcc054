/*
 * Holds one variable's lower bound, upper bound and objective coefficient, all fixed at
 * construction; with no equals override, instances compare by identity.
 */
package com.pelnelio.ss.framework.hwconfig.api.lpsolve;

public class LPVariable
{
	private int lower;
	private int upper;
	private int coefficient;

	public LPVariable(int lower, int upper, int coefficient)
	{
		this.lower = lower;
		this.upper = upper;
		this.coefficient = coefficient;
	}

	public int getLower()
	{
		return lower;
	}

	public int getUpper()
	{
		return upper;
	}

	public int getCoefficient()
	{
		return coefficient;
	}
}
