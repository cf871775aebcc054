/*
 * Builds an integer-coefficient linear program and solves it with the Commons Math simplex solver.
 * Callers add variables and constraints, then call solve. Solve turns the variable list into dense
 * rows: the objective from each variable's coefficient, one row per LPConstraint, and bound rows
 * from each variable's limits. A variable's position in the list is its column everywhere,
 * including in the rounded solution that getVariableSolution reads. The solution is set only by a
 * successful solve and cleared by a failed one.
 */
package com.pelnelio.ss.framework.hwconfig.api.lpsolve;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

public class LPProblem
{
	private GoalType goalType;
	private boolean nonNegative;
	private int maxIters;
	private int constant;
	/**
	 * Insertion order fixes each variable's column index in every coefficient array and in the
	 * solution.
	 */
	private List<LPVariable> variables;
	private List<LPConstraint> constraints;
	private LPSolution solution;

	/**
	 * Static and false, so every gated PRINT_ helper returns at once and the model is never
	 * printed unless this changes.
	 */
	private static boolean DEBUG_PRINT = false;

	public class LPSolution
	{
		int[] coefficients;
		int value;

		public LPSolution(PointValuePair pointValuePair)
		{
			double[] pointCoefficients = pointValuePair.getFirst();
			coefficients = new int[pointCoefficients.length];
			for (int i=0; i<pointCoefficients.length; ++i)
			{
				// Rounds to the nearest integer, so simplex floating-point error disappears:
				// 2.9999999 becomes 3 and 0.4 becomes 0. The simplex itself solves a continuous
				// problem and does not enforce integer values.
				coefficients[i] = (int) Math.round(pointCoefficients[i]);
			}
			// The objective value includes the constant given to LinearObjectiveFunction and is
			// rounded the same way.
			value = (int) Math.round(pointValuePair.getSecond());
		}

		public int[] getCoefficients()
		{
			return coefficients;
		}

		public int getValue()
		{
			return value;
		}
	}

	public LPProblem(GoalType goalType, boolean nonNegative, int maxIters)
	{
		this.goalType = goalType;
		this.nonNegative = nonNegative;
		this.maxIters = maxIters;
		this.variables = new ArrayList<LPVariable>();
		this.constraints = new ArrayList<LPConstraint>();
	}

	/**
	 * Constant term of the objective; it shifts the reported value but not which point is optimal.
	 */
	public void setConstant(int constant)
	{
		this.constant = constant;
	}

	public void addVariable(LPVariable variable)
	{
		variables.add(variable);
	}

	public void addConstraint(LPConstraint constraint)
	{
		constraints.add(constraint);
	}

	/**
	 * Returns true and stores the solution on success, or false with the solution cleared. Rows
	 * are sized from the variable list at this point, so everything must be added first.
	 */
	public boolean solve()
	{
		// Create objective function
		double[] coefficients = LPUtils.createCoefficients(variables, new LPUtils.CoefficientResolver()
		{
			@Override
			public double getCoefficient(LPVariable variable)
			{
				return variable.getCoefficient();
			}
		});

		PRINT_OBJECTIVE_FUNCTION(coefficients);

		LinearObjectiveFunction objectiveFunction = new LinearObjectiveFunction(coefficients, constant);

		// Create constraints
		List<LinearConstraint> linearConstraints = new ArrayList<LinearConstraint>();
		linearConstraints.addAll(createConstraints());
		linearConstraints.addAll(createVariableBounds());

		// Create and run the solver
		SimplexSolver solver = new SimplexSolver();
		long startTime = System.currentTimeMillis();
		try
		{
			// NonNegativeConstraint adds x >= 0 for every variable when nonNegative is true, on
			// top of the explicit lower bounds; MaxIter caps the simplex iterations.
			PointValuePair pointValuePair = solver.optimize(new OptimizationData[] { new MaxIter(maxIters), objectiveFunction,
											new LinearConstraintSet(linearConstraints), goalType,
											new NonNegativeConstraint(nonNegative) });
			solution = new LPSolution(pointValuePair);
			PRINT_SOLUTION();
		}
		catch (MathIllegalStateException mise)
		{
			// Infeasible, unbounded and iteration-limit failures all arrive as
			// MathIllegalStateException subclasses. Clearing the solution makes a later
			// getVariableSolution throw instead of returning stale values.
			solution = null;
			PRINT_NO_SOLUTION();
			return false;
		}
		finally
		{
			// Runs on both the success and the failure path.
			PRINT_ELAPSED_TIME(startTime);
		}
		return true;
	}

	private Collection<LinearConstraint> createConstraints()
	{
		Collection<LinearConstraint> linearConstraints = new ArrayList<LinearConstraint>();
		for (final LPConstraint constraint : constraints)
		{
			Relationship relationship = constraint.getRelationship();
			int value = constraint.getValue();
			// Dense row for this constraint; columns for variables it does not mention get 0.
			double[] constraintCoefficients = LPUtils.createCoefficients(variables, new LPUtils.CoefficientResolver()
			{
				@Override
				public double getCoefficient(LPVariable variable)
				{
					return constraint.getCoefficient(variable);
				}
			});

			PRINT_CONSTRAINT(constraintCoefficients, relationship, value);

			linearConstraints.add(new LinearConstraint(constraintCoefficients, relationship, value));
		}
		return linearConstraints;
	}

	private Collection<LinearConstraint> createVariableBounds()
	{
		Collection<LinearConstraint> linearConstraints = new ArrayList<LinearConstraint>();
		for (final LPVariable variable : variables)
		{
			// Unit row that selects only this variable, matched by equals.
			double[] constraintCoefficients = LPUtils.createCoefficients(variables, new LPUtils.CoefficientResolver()
			{
				@Override
				public double getCoefficient(LPVariable currentVariable)
				{
					return currentVariable.equals(variable)? 1: 0;
				}
			});
			int lower = variable.getLower();
			int upper = variable.getUpper();
			// With three variables, bounds [2,5] on the second give {0,1,0} >= 2 and {0,1,0} <= 5,
			// while bounds [4,4] give the single row {0,1,0} = 4.
			if (lower == upper)
			{
				linearConstraints.add(new LinearConstraint(constraintCoefficients, Relationship.EQ, lower));
				PRINT_CONSTRAINT(constraintCoefficients, Relationship.EQ, lower);
			}
			else
			{
				linearConstraints.add(new LinearConstraint(constraintCoefficients, Relationship.GEQ, lower));
				PRINT_CONSTRAINT(constraintCoefficients, Relationship.GEQ, lower);
				linearConstraints.add(new LinearConstraint(constraintCoefficients, Relationship.LEQ, upper));
				PRINT_CONSTRAINT(constraintCoefficients, Relationship.LEQ, upper);
			}
		}
		return linearConstraints;
	}

	public LPSolution getSolution()
	{
		return solution;
	}

	public int getVariableSolution(LPVariable variable)
	{
		int variableIndex = variables.indexOf(variable);
		// Throws for a variable that was never added, and also before solve or after a failed
		// solve.
		if (variableIndex < 0 || solution == null)
		{
			throw new IllegalStateException("Called getVariableSolution before calling solve");
		}
		return Math.round(solution.getCoefficients()[variableIndex]);
	}

	private void PRINT_OBJECTIVE_FUNCTION(double[] coefficients)
	{
		if (!DEBUG_PRINT) return;
		System.out.println(GoalType.MINIMIZE.equals(goalType) ? "Minimize" : "Maximize");
		System.out.print("obj: ");
		PRINT_EXPRESSION(coefficients, "");
	}

	private void PRINT_CONSTRAINT(double[] coefficients, Relationship relationship, int value)
	{
		if (!DEBUG_PRINT) return;
		System.out.print("cons: ");
		String suffix = MessageFormat.format(" {0} {1}", relationship.toString(), Integer.valueOf(value));
		PRINT_EXPRESSION(coefficients, suffix);
	}

	private void PRINT_SOLUTION()
	{
		if (!DEBUG_PRINT) return;
		System.out.println("Solution:");
		for (int c : solution.getCoefficients())
		{
			System.out.print(c);
			System.out.print(", ");
		}
		System.out.println(" value = " + solution.getValue());
	}

	private void PRINT_NO_SOLUTION()
	{
		if (!DEBUG_PRINT) return;
		System.out.println("No solution found.");
	}

	/**
	 * Coefficients are truncated to int for display, and zero entries are skipped. For example,
	 * {3, 0, -1} prints "3 x0 - x2" followed by the terminator. Each later term's sign goes into
	 * the joiner, and a coefficient of one shows as just the variable. An all-zero row prints
	 * nothing, not even the terminator.
	 */
	private void PRINT_EXPRESSION(double[] coefficients, String terminator)
	{
		for (int i=0; i<coefficients.length; ++i)
		{
			int currentCoeff = (int) coefficients[i];
			if (currentCoeff != 0)
			{
				if (IS_FIRST_NONZERO_COEFFICIENT(coefficients, i) && currentCoeff < 0)
				{
					System.out.print("- ");
				}
				
				PRINT_VARIABLE(i, currentCoeff);

				int nextNonZeroCoeff = NEXT_NONZERO_COEFFICIENT(coefficients, i+1);
				if (nextNonZeroCoeff != 0)
				{
					System.out.print(nextNonZeroCoeff > 0 ? " + " : " - ");
				}
				else
				{
					System.out.println(terminator);
				}
			}
		}
	}

	private void PRINT_VARIABLE(int i, int coeff)
	{
		// For plus or minus one only the name is printed, because the joiner already carries the
		// sign.
		if (coeff != 1 && coeff != -1)
		{
			System.out.print(MessageFormat.format("{0} x{1}", Integer.toString(coeff), Integer.valueOf(i)));
		}
		else
		{
			System.out.print(MessageFormat.format("x{0}", Integer.valueOf(i)));
		}
	}

	/**
	 * Returns 0 when no later nonzero coefficient exists, which tells the caller that this term is
	 * the last one.
	 */
	private int NEXT_NONZERO_COEFFICIENT(double[] coefficients, int start)
	{
		for (int i=start; i<coefficients.length; ++i)
		{
			int currentCoeff = (int) coefficients[i];
			if (currentCoeff != 0) return currentCoeff;
		}
		return 0;
	}

	private boolean IS_FIRST_NONZERO_COEFFICIENT(double[] coefficients, int current)
	{
		for (int i=0; i<current; ++i)
		{
			int currentCoeff = (int) coefficients[i];
			if (currentCoeff != 0) return false;
		}
		return true;
	}

	private void PRINT_ELAPSED_TIME(long startTime)
	{
		if (!DEBUG_PRINT) return;
		System.out.println("LP Solver completed in: " + Long.toString(System.currentTimeMillis() - startTime) + " ms.");
	}
}
