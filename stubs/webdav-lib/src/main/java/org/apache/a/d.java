/*
 * Stand-in for the renamed WebDAV library class org.apache.a.d: an HTTP URL. It hands the parsing
 * on to commons-httpclient's HttpURL.
 */
package org.apache.a;

import java.net.MalformedURLException;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * An escaped http URL such as http://host:8080/dav/my%20folder/.
 */
public class d {

    private final HttpURL url;

    public d(String escapedUrl) throws MalformedURLException {
        try {
            url = new HttpURL(escapedUrl.toCharArray());
        } catch (URIException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }

    /** The last segment of the path, unescaped, without a trailing slash. */
    public String r() {
        return URIUtil.getName(decodedPath());
    }

    /** The scheme. */
    public String i() {
        return url.getScheme();
    }

    /** The host. */
    public String if__2() {
        return new String(url.getRawHost());
    }

    /** The port, the scheme's default when the URL names none. */
    public int c() {
        return url.getPort();
    }

    /** The parent's path, escaped, ending in '/'. */
    public String w() {
        String path = rawPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** The whole URI, unescaped. */
    public String s() {
        try {
            return URIUtil.decode(url.getEscapedURI());
        } catch (URIException e) {
            return url.getEscapedURI();
        }
    }

    private String rawPath() {
        char[] path = url.getRawPath();
        return (path == null || path.length == 0) ? "/" : new String(path);
    }

    private String decodedPath() {
        String path = rawPath();
        try {
            path = URIUtil.decode(path);
        } catch (URIException e) {
        }
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** Same scheme, host and port, and the same path but for a trailing slash. */
    public boolean equals(Object o) {
        if (!(o instanceof d)) {
            return false;
        }
        d other = (d) o;
        return i().equalsIgnoreCase(other.i()) && if__2().equalsIgnoreCase(other.if__2())
                && c() == other.c() && decodedPath().equals(other.decodedPath());
    }

    public int hashCode() {
        return decodedPath().hashCode();
    }

    public String toString() {
        return url.getEscapedURI();
    }
}
