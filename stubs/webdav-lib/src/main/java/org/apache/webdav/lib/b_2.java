/*
 * Stand-in for the renamed WebDAV library class org.apache.webdav.lib.b_2: a WebDAV resource and
 * its children, read with one PROPFIND (depth 1). It hands the work on to slide:webdavlib:2.0's
 * PropFindMethod and commons-httpclient 2.0.2's HttpClient.
 */
package org.apache.webdav.lib;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.a.d;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.methods.DepthSupport;
import org.apache.webdav.lib.methods.PropFindMethod;

public class b_2 {

    /** Shared by every resource, so credentials put into its state serve the next one. */
    private static final HttpClient CLIENT = new HttpClient();

    private final d url;
    private int status;
    private String statusText;
    private String challenge;
    private String proxyHost;
    private boolean collection;
    /** local property name -> text, from this resource's own response */
    private final Hashtable properties = new Hashtable();
    private final Vector children = new Vector();
    /** False for a child known from its folder's listing until its own children are asked for. */
    private boolean childrenRead;

    /**
     * Reads the resource and its children. A 401 or 407 answer does not throw: E() and H() tell
     * it. The proxy is the one the http.proxyHost and http.proxyPort system properties name.
     */
    public b_2(d url) throws HttpException, IOException {
        this.url = url;
        read();
    }

    /** Reads the resource and its children with one PROPFIND, depth 1. */
    private void read() throws HttpException, IOException {
        HostConfiguration config = new HostConfiguration();
        config.setHost(url.if__2(), url.c(), url.i());
        String proxy = System.getProperty("http.proxyHost");
        if (proxy != null && proxy.length() > 0) {
            proxyHost = proxy;
            config.setProxy(proxy, Integer.getInteger("http.proxyPort", 80).intValue());
        }
        String path = URIUtil.getPath(url.toString());
        synchronized (CLIENT) {
            PropFindMethod method = new PropFindMethod(path.length() == 0 ? "/" : path, DepthSupport.DEPTH_1);
            try {
                CLIENT.executeMethod(config, method);
                status = method.getStatusCode();
                statusText = method.getStatusText();
                Header header = method.getResponseHeader(status == 407 ? "Proxy-Authenticate" : "WWW-Authenticate");
                challenge = header == null ? null : header.getValue();
                if (status == 207) {
                    read(method);
                }
                childrenRead = true;
            } finally {
                method.releaseConnection();
            }
        }
    }

    private b_2(d url, Enumeration props) {
        this.url = url;
        this.status = 200;
        readProperties(props);
    }

    private void readProperties(Enumeration props) {
        while (props.hasMoreElements()) {
            Property p = (Property) props.nextElement();
            if (p.getLocalName().equals("resourcetype")) {
                collection = p.getElement().getElementsByTagNameNS("DAV:", "collection").getLength() > 0;
            }
            properties.put(p.getLocalName(), p.getPropertyAsString());
        }
    }

    /** The response for this path gives its own properties; every other one is a child. */
    private void read(PropFindMethod method) throws MalformedURLException {
        children.clear();
        String base = url.i() + "://" + url.if__2() + ":" + url.c();
        for (Enumeration e = method.getAllResponseURLs(); e.hasMoreElements();) {
            String href = (String) e.nextElement();
            d hrefUrl = new d(href.startsWith("/") ? base + href : href);
            if (hrefUrl.equals(url)) {
                readProperties(method.getResponseProperties(href));
            } else {
                children.add(new b_2(hrefUrl, method.getResponseProperties(href)));
            }
        }
    }

    /** Closes the resource; the shared client keeps no connection open between requests. */
    public void l() throws IOException {
    }

    public d j() {
        return url;
    }

    public int E() {
        return status;
    }

    public String int__4() {
        return statusText;
    }

    /** The WWW-Authenticate (or, on 407, Proxy-Authenticate) header of the answer. */
    public String H() {
        return challenge;
    }

    /** The host, which serves as the NTLM realm. */
    public String null_() throws MalformedURLException {
        return url.if__2();
    }

    /** The proxy host, or null. */
    public String g() {
        return proxyHost;
    }

    public HttpClient getClient() {
        return CLIENT;
    }

    /** The resource type. */
    public Type p() {
        return new Type(collection);
    }

    /** The children; a resource known from its folder's listing reads them now. */
    public Children A() throws HttpException, IOException {
        if (!childrenRead) {
            read();
        }
        return new Children(children);
    }

    /** The name, unescaped. */
    public String F() {
        return url.r();
    }

    public String getGetContentType() {
        return (String) properties.get("getcontenttype");
    }

    public long getGetContentLength() {
        String length = (String) properties.get("getcontentlength");
        return length == null ? 0 : Long.parseLong(length.trim());
    }

    /** The text of a property of this resource, by its local name, or null. */
    public String getProperty(String localName) {
        return (String) properties.get(localName);
    }

    public String toString() {
        return url.toString();
    }

    public static class Type {
        private final boolean collection;

        Type(boolean collection) {
            this.collection = collection;
        }

        /** True for a collection. */
        public boolean c() {
            return collection;
        }
    }

    public static class Children {
        private final Vector resources;

        Children(Vector resources) {
            this.resources = resources;
        }

        /** The children, as b_2. */
        public Enumeration a() {
            return resources.elements();
        }
    }
}
