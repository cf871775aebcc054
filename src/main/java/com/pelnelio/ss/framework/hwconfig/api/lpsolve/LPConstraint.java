/*
 * Holds one linear constraint as a sparse map from variable to integer coefficient, plus a
 * relationship and a right-hand side; LPProblem turns it into a dense row over its own variable
 * list.
 */
package com.pelnelio.ss.framework.hwconfig.api.lpsolve;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.optim.linear.Relationship;

public class LPConstraint
{
	private Relationship relationship;
	private int value;
	private Map<LPVariable, Integer> variableCoefficients;

	public LPConstraint(Relationship relationship, int value)
	{
		this.relationship = relationship;
		this.value = value;
		this.variableCoefficients = new HashMap<LPVariable, Integer>();
	}

	public void addVariable(LPVariable lpVariable, int coefficient)
	{
		// A second call for the same variable replaces the earlier coefficient rather than adding
		// to it.
		variableCoefficients.put(lpVariable, coefficient);
	}

	public int getCoefficient(LPVariable variable)
	{
		// Variables never added count as 0, which is how the dense row gets zeros in the columns
		// this constraint does not mention.
		if (variableCoefficients.containsKey(variable))
		{
			return variableCoefficients.get(variable);
		}
		else
		{
			return 0;
		}
	}

	public Relationship getRelationship() {
		return relationship;
	}

	public int getValue() {
		return value;
	}
}
