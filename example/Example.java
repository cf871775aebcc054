/*
 * Builds and solves the linear program in the header comment through LPUtils, then prints each
 * variable's value and the objective, or a message when solve returns false.
 */
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

import com.pelnelio.ss.framework.hwconfig.api.lpsolve.LPProblem;
import com.pelnelio.ss.framework.hwconfig.api.lpsolve.LPUtils;
import com.pelnelio.ss.framework.hwconfig.api.lpsolve.LPVariable;

// Maximize 3x + 2y + 5 subject to x + y <= 4, x + 3y <= 6, 0 <= x <= 3, 0 <= y <= 10
public class Example
{
	public static void main(String[] args)
	{
		LPProblem problem = new LPProblem(GoalType.MAXIMIZE, true, 100);
		problem.setConstant(5);
		// The arguments are the lower bound, the upper bound and then the objective coefficient,
		// as the header's bounds for x and y show.
		LPVariable x = LPUtils.addVariable(problem, 0, 3, 3);
		LPVariable y = LPUtils.addVariable(problem, 0, 10, 2);
		LPVariable[] vars = new LPVariable[] { x, y };
		LPUtils.addConstraint(problem, vars, new Integer[] { 1, 1 }, Relationship.LEQ, 4);
		LPUtils.addConstraint(problem, vars, new Integer[] { 1, 3 }, Relationship.LEQ, 6);

		if (!problem.solve())
		{
			System.out.println("No solution.");
			return;
		}
		// For this model x = 3 and y = 1, so the value is 3*3 + 2*1 + 5 = 16.
		System.out.println("x = " + problem.getVariableSolution(x));
		System.out.println("y = " + problem.getVariableSolution(y));
		System.out.println("value = " + problem.getSolution().getValue());
	}
}
