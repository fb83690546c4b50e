/*
 * Splits a string into tokens at a single delimiter character, ignoring delimiters inside
 * double-quoted runs and skipping repeated delimiters. hasMoreElements moves past delimiters
 * first; nextToken returns text up to the next unquoted delimiter, quotes kept.
 */
package org.apache.catalina.authenticator;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class KeyValueTokenizer implements Enumeration {
	char[] toTokenize;
	char delim;
	char quote;
	int curIx;
	int maxLen;
	
	public KeyValueTokenizer(String toTokenize,char delim) {
		this.toTokenize = toTokenize.toCharArray();
		this.maxLen=toTokenize.length();
		curIx=0;
		this.delim=delim;
		this.quote='"';
	}
	
	public boolean hasMoreElements() {
		curIx=skipDelim(curIx);
		if (curIx<maxLen) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean hasMoreTokens() {
		return hasMoreElements();
	}
	
	public Object nextElement() {
		return nextToken();
	}
	
	public String nextToken() {
		if (curIx>=maxLen) {
			throw new NoSuchElementException();
		}
		// Without a prior hasMoreElements call, a leading delimiter yields an empty token.
		int startIx=curIx;
		int endIx =findElementEnd(curIx);
		curIx=skipDelim(endIx);
		return new String(toTokenize,startIx,endIx-startIx);
	}
	
	/**
	 * Returns the first position from index on which is not delim
	 */
	private int skipDelim(int index) {
		while (index<maxLen && toTokenize[index]==delim) {
			index++;
		}
		return index;
	}
	
	/**
	 * Returns the position of the first delim from index on that is not inside quotes
	 */
	private int findElementEnd(int index) {
		boolean withInQuotes=false;
		// With delim ',', input a,"b,c",d gives a, "b,c" and d.
		while (index<maxLen && (toTokenize[index]!=delim || withInQuotes)) {
			if (toTokenize[index]==quote) {
				// An unmatched quote carries the token to the end of the string.
				withInQuotes=!withInQuotes;
			}
			index++;
		}
		return index;
	}
}
