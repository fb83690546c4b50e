/*
 * Checks KeyValueTokenizer by draining it into a list and comparing that list with the expected
 * tokens. The cases are a delimiter inside quotes staying in its token, runs of delimiters giving
 * no empty token, an unclosed quote running to the end of the input, reading past the end throwing
 * NoSuchElementException, and the Enumeration methods agreeing with the token methods.
 */
package org.apache.catalina.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class KeyValueTokenizerTest {

	private static List<String> tokens(String input, char delim) {
		KeyValueTokenizer t = new KeyValueTokenizer(input, delim);
		List<String> list = new ArrayList<>();
		while (t.hasMoreTokens()) {
			list.add(t.nextToken());
		}
		return list;
	}

	@Test
	public void delimiterInsideQuotesStaysInTheToken() {
		// The space after the comma stays in " nonce=\"x\"", so tokens come back untrimmed.
		assertEquals(List.of("realm=\"a,b\"", " nonce=\"x\""), tokens("realm=\"a,b\", nonce=\"x\"", ','));
	}

	@Test
	public void runsOfDelimitersGiveNoEmptyToken() {
		assertEquals(List.of("a", "b"), tokens(",,a,,,b,", ','));
		assertEquals(List.of(), tokens(";;;", ';'));
	}

	@Test
	public void unmatchedQuoteRunsToTheEnd() {
		assertEquals(List.of("a", "b=\"c,d"), tokens("a,b=\"c,d", ','));
	}

	@Test(expected = NoSuchElementException.class)
	public void nextTokenPastTheEndThrows() {
		KeyValueTokenizer t = new KeyValueTokenizer("a", ',');
		assertEquals("a", t.nextToken());
		t.nextToken();
	}

	@Test
	public void enumerationGivesWhatTheTokenMethodsGive() {
		// With a space as the delimiter, the leading, middle and trailing spaces all vanish, which
		// leaves exactly two elements.
		KeyValueTokenizer t = new KeyValueTokenizer(" x y ", ' ');
		assertTrue(t.hasMoreElements());
		assertEquals("x", t.nextElement());
		assertTrue(t.hasMoreElements());
		assertEquals("y", t.nextElement());
		assertFalse(t.hasMoreElements());
	}
}
