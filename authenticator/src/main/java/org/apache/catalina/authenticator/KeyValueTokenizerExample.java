package org.apache.catalina.authenticator;

/**
 * Splits its first argument on its second (default ',') outside double quotes and prints one
 * token a line, e.g. for: realm="a,b", nonce="x"
 */
public class KeyValueTokenizerExample {
	public static void main(String[] args) {
		char delim = args.length > 1 ? args[1].charAt(0) : ',';
		KeyValueTokenizer tokenizer = new KeyValueTokenizer(args[0], delim);
		while (tokenizer.hasMoreTokens()) {
			System.out.println(tokenizer.nextToken());
		}
	}
}
