/*
 * Parses a comma-separated precedence pattern into an array of NamedState entries and keeps the
 * aspect it belongs to.
 */
package talvator.UASTool;

import java.util.StringTokenizer;

/**
 * The AOP 'declare precedence' construct.
 */
public class DeclarePrecedence implements SampleSource
{

	private ClassHelperBase<?> aspect;
	private String pattern;
	private State[] precedenceEntries;

	public DeclarePrecedence(String pattern, ClassHelperBase aspect)
	{
		this.aspect = aspect;
		this.pattern = pattern;
		String patternString = pattern;
		// A leading parenthesis drops the first and last characters: "(A, B)" becomes "A, B",
		// giving entries "A" and "B"; an empty pattern gives no entries.
		if (patternString.startsWith("("))
			patternString = patternString.substring(1, patternString.length() - 1);
		StringTokenizer tokenizer = new StringTokenizer(patternString, ",");
		this.precedenceEntries = new State[tokenizer.countTokens()];

		for (int i = 0; i < precedenceEntries.length; i++)
		{
			precedenceEntries[i] = new NamedState(tokenizer.nextToken().trim());
		}
	}

	public ClassHelperBase getFormat()
	{
		return this.aspect;
	}

	public State[] getTracks()
	{
		// Returns the internal array, not a copy.
		return precedenceEntries;
	}


	public String toString()
	{
		return "declare precedence : " + this.pattern;
	}

}
