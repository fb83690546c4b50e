/*
 * Stand-in for the renamed WebDAV library class org.apache.a.f: a URI escaper. It hands the work
 * on to commons-httpclient's URIUtil.
 */
package org.apache.a;

import java.util.BitSet;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

public class f {

    /**
     * Escapes as %XX every character that is neither a letter, a digit, nor in keepers.
     */
    public static String a(String text, BitSet keepers) {
        BitSet allowed = (BitSet) keepers.clone();
        allowed.set('a', 'z' + 1);
        allowed.set('A', 'Z' + 1);
        allowed.set('0', '9' + 1);
        try {
            return URIUtil.encode(text, allowed);
        } catch (URIException e) {
            return text;
        }
    }
}
