/*
 * Checks LPProblem on models built with LPUtils: a maximization with a constant term, an
 * infeasible re-solve, a minimization with a negative bound and a fixed variable, and separate
 * columns for each variable instance. It also checks that getVariableSolution throws
 * IllegalStateException when no solution applies, with assertRefused wrapping that check.
 */
package com.pelnelio.ss.framework.hwconfig.api.lpsolve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.junit.Test;

public class LPProblemTest
{
	@Test
	public void solvesProblemBuiltWithHelpers()
	{
		LPProblem problem = new LPProblem(GoalType.MAXIMIZE, true, 100);
		problem.setConstant(5);
		LPVariable x = LPUtils.addVariable(problem, 0, 3, 3);
		LPVariable y = LPUtils.addVariable(problem, 0, 10, 2);
		LPVariable[] vars = new LPVariable[] { x, y };
		LPUtils.addConstraint(problem, vars, new Integer[] { 1, 1 }, Relationship.LEQ, 4);
		LPUtils.addConstraint(problem, vars, new Integer[] { 1, 3 }, Relationship.LEQ, 6);

		assertTrue(problem.solve());
		assertEquals(3, problem.getVariableSolution(x));
		assertEquals(1, problem.getVariableSolution(y));
		assertArrayEquals(new int[] { 3, 1 }, problem.getSolution().getCoefficients());
		// With x = 3 and y = 1 the value is 3*3 + 2*1 + 5 = 16, so the constant set earlier is
		// counted.
		assertEquals(16, problem.getSolution().getValue());
	}

	@Test
	public void infeasibleProblemHasNoSolution()
	{
		LPProblem problem = new LPProblem(GoalType.MAXIMIZE, true, 100);
		LPVariable x = LPUtils.addVariable(problem, 0, 5, 1);
		assertTrue(problem.solve());

		LPUtils.addConstraint(problem, new LPVariable[] { x }, new Integer[] { 1 }, Relationship.GEQ, 7);
		// Constraints can still be added after a successful solve; x >= 7 can't hold with x at
		// most 5, and after the failed solve no earlier solution stays readable.
		assertFalse(problem.solve());
		assertRefused(problem, x);
	}

	@Test
	public void minimizesWithNegativeBoundAndFixedVariable()
	{
		LPProblem problem = new LPProblem(GoalType.MINIMIZE, false, 100);
		LPVariable x = LPUtils.addVariable(problem, -4, 6, 1);
		LPVariable y = LPUtils.addVariable(problem, 2, 2, 3);
		LPUtils.addConstraint(problem, new LPVariable[] { x, y }, new Integer[] { 1, 1 }, Relationship.GEQ, -1);

		assertTrue(problem.solve());
		// The constraint x + y >= -1 with y fixed at 2 forces x >= -3, so the minimum is -3 + 3*2
		// = 3.
		assertEquals(-3, problem.getVariableSolution(x));
		assertEquals(2, problem.getVariableSolution(y));
		assertEquals(3, problem.getSolution().getValue());
	}

	@Test
	public void identicalVariablesAreSeparateColumns()
	{
		LPProblem problem = new LPProblem(GoalType.MAXIMIZE, true, 100);
		LPVariable a = LPUtils.addVariable(problem, 0, 5, 1);
		LPVariable b = LPUtils.addVariable(problem, 0, 5, 1);
		LPUtils.addConstraint(problem, new LPVariable[] { a }, new Integer[] { 1 }, Relationship.LEQ, 2);

		assertTrue(problem.solve());
		// Both variables have equal fields, yet only a is capped at 2, while b reaches its bound
		// of 5.
		assertEquals(2, problem.getVariableSolution(a));
		assertEquals(5, problem.getVariableSolution(b));
	}

	@Test
	public void refusesSolutionBeforeSolveAndForUnknownVariable()
	{
		LPProblem problem = new LPProblem(GoalType.MAXIMIZE, true, 100);
		LPVariable x = LPUtils.addVariable(problem, 0, 5, 1);
		assertRefused(problem, x);

		assertTrue(problem.solve());
		// An LPVariable with the same fields as x that was never added is still refused.
		assertRefused(problem, new LPVariable(0, 5, 1));
	}

	private static void assertRefused(LPProblem problem, LPVariable variable)
	{
		try
		{
			problem.getVariableSolution(variable);
			fail("Expected IllegalStateException");
		}
		catch (IllegalStateException expected)
		{
		}
	}
}
