package com.selnenia.suu.util;

import com.selnenia.suu.core.Comparison;

import java.util.Comparator;

/**
 * This class is a <code>Comparator</code> which is
 *     used for Collections.sort for MACHINE UPDATE scenarios.
 * <p>
 * It will compare instances of <code>Comparison</code> class and sort them.
 *   
 * @see java.util.Comparator
 * @see com.selnenia.suu.core.Comparison
 *
 */
public class ComparsionComparator implements Comparator {
	
	/**
	 * Compares two objects of <code>Comparison</code>, and returns a negative
	 *     or positive number depending on which is to be sorted first, or 0 when
		they share version and applicability. If the values being compared are not of type
		<code>Comparison</code>, this method throws <code>ClassCastException</code>.
		<p>
		The order that this method evaluates would be:
	 		<ol>
	 			<li>Package versions</li>
	 			<li>applicability value</li>
	 		</ol>
		Packages with higher versions are sorted before those with lower versions.<br>
		If two packages have the same versions, the applicable one is sorted first.
		 
	 * @param firstMember, the first of the two <code>Comparison<code> to compare
	 * @param secondMember, the second <code>Comparison<code> to compare
	 * @return an integer value describing the relationship between the two objects.
	 * @throws ClassCastException
	 * @see com.selnenia.suu.core.Comparison 
	 * @see java.lang.Comparable
	 * @see Integer
	 */
	public int compare(Object firstMember, Object secondMember){

		int retVal;
		Comparison firstMem = (Comparison) firstMember;
		Comparison secondMem = (Comparison) secondMember;



		// Versions are compared with their own compareTo; a nonzero result decides the order
		// alone.
		retVal = firstMem.getPkgVersion().compareTo( secondMem.getPkgVersion());

		// Negated so a higher package version sorts ahead of a lower one.
		if (retVal != 0)
			return -retVal;

		// On equal versions the applicable member goes first; equal applicability gives 0.
		if (firstMem.getApplicability() == secondMem.getApplicability())
			return(0);
		if (firstMem.getApplicability())
			return(-1);
		else
			return(1);

	}

}
