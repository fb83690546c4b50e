/*
 * Stand-in for the WebDAV library's XMLResponseMethodBase (slide:webdavlib:1.0.16). The served
 * build of it reads a 'debug' field of HttpMethodBase that the served commons-httpclient 1.0 does
 * not have, so every XML answer failed with NoSuchFieldError. This class takes its place ahead of
 * the library on the classpath, with the response classes that the library's methods read.
 */
package org.apache.webdav.lib.methods;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.State;
import org.apache.util.DOMUtils;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.properties.CurrentUserPrivilegeSetProperty;
import org.apache.webdav.lib.properties.GetLastModifiedProperty;
import org.apache.webdav.lib.properties.ResourceTypeProperty;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A method whose answer is an XML document: a multistatus, read as one response per href, or any
 * other document, read as a single response for the method's path.
 */
public class XMLResponseMethodBase extends HttpMethodBase {

    private Document responseDocument;
    protected DocumentBuilder builder;
    private Hashtable responseHashtable;

    public XMLResponseMethodBase() {
        super();
    }

    public XMLResponseMethodBase(String path) {
        super(path);
    }

    /**
     * The properties that callers read through typed classes get those classes; any other is a
     * BaseProperty.
     */
    protected static Property convertElementToProperty(Response response, Element element) {
        // Only a DAV: element can get a typed class, because any other namespace yields the empty
        // name and so a BaseProperty. The library's own class also maps further DAV: properties,
        // such as lockdiscovery, to typed classes, while this stub returns those as BaseProperty.
        String name = "DAV:".equals(element.getNamespaceURI()) ? element.getLocalName() : "";
        if (name.equals(ResourceTypeProperty.TAG_NAME)) {
            return new ResourceTypeProperty(response, element);
        } else if (name.equals(GetLastModifiedProperty.TAG_NAME)) {
            return new GetLastModifiedProperty(response, element);
        } else if (name.equals(CurrentUserPrivilegeSetProperty.TAG_NAME)) {
            return new CurrentUserPrivilegeSetProperty(response, element);
        }
        return new BaseProperty(response, element);
    }

    public Document getResponseDocument() {
        return responseDocument;
    }

    protected Hashtable getResponseHashtable() {
        if (responseHashtable == null) {
            initResponseHashtable();
        }
        return responseHashtable;
    }

    public Enumeration getResponses() {
        return getResponseHashtable().elements();
    }

    protected State getState() {
        return state;
    }

    private synchronized void initResponseHashtable() {
        responseHashtable = new Hashtable();
        if (responseDocument == null) {
            return;
        }
        Element root = responseDocument.getDocumentElement();
        if (!"multistatus".equals(root.getLocalName())) {
            responseHashtable.put(getPath(), new SingleResponse(responseDocument, getPath(), getStatusCode()));
            return;
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "response".equals(n.getLocalName())) {
                Response response = new ResponseWithinMultistatus((Element) n);
                responseHashtable.put(response.getHref(), response);
            }
        }
    }

    /**
     * Only a multistatus body is read as XML; other answers carry no document.
     */
    public void parseResponse(InputStream input) throws IOException, HttpException {
        if (getStatusCode() == 207) {
            parseXMLResponse(input);
        }
    }

    protected void parseXMLResponse(InputStream input) throws IOException, HttpException {
        try {
            if (builder == null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                builder = factory.newDocumentBuilder();
            }
            responseDocument = builder.parse(input);
        } catch (Exception e) {
            throw new HttpException("XML parsing error: " + e.getMessage());
        }
    }

    public void recycle() {
        super.recycle();
        responseDocument = null;
        responseHashtable = null;
    }

    /**
     * One resource of the answer; its properties are those of its propstats with a 2xx status.
     */
    public abstract class Response implements ResponseEntity {
        protected Node node;

        Response(Node node) {
            this.node = node;
        }

        public abstract String getHref();

        public abstract int getStatusCode();

        public Enumeration getProperties() {
            Vector properties = new Vector();
            for (Element propstat : children(node, "propstat")) {
                Element status = first(propstat, "status");
                if (status == null || DOMUtils.parseStatus(DOMUtils.getTextValue(status)) / 100 == 2) {
                    for (Element prop : children(propstat, "prop")) {
                        for (Node n = prop.getFirstChild(); n != null; n = n.getNextSibling()) {
                            if (n instanceof Element) {
                                properties.add(convertElementToProperty(this, (Element) n));
                            }
                        }
                    }
                }
            }
            return properties.elements();
        }

        public String toString() {
            StringBuffer text = new StringBuffer(getHref() + " (" + getStatusCode() + ")");
            for (Enumeration e = getProperties(); e.hasMoreElements();) {
                Property p = (Property) e.nextElement();
                text.append(" ").append(p.getName()).append(" = ").append(p.getPropertyAsString());
            }
            return text.toString();
        }
    }

    class ResponseWithinMultistatus extends Response {
        public ResponseWithinMultistatus(Element element) {
            super(element);
        }

        public String getHref() {
            Element href = first(node, "href");
            return href == null ? null : DOMUtils.getTextValue(href);
        }

        public int getStatusCode() {
            Element status = first(node, "status");
            return status == null ? 200 : DOMUtils.parseStatus(DOMUtils.getTextValue(status));
        }
    }

    /** A non-multistatus answer, such as LOCK's prop document. */
    class SingleResponse extends Response {
        private int statusCode;
        private String href;

        SingleResponse(Document document, String href, int statusCode) {
            super(document);
            this.href = href;
            this.statusCode = statusCode;
        }

        public String getHref() {
            return href;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public Enumeration getProperties() {
            Vector properties = new Vector();
            Element root = ((Document) node).getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    properties.add(convertElementToProperty(this, (Element) n));
                }
            }
            return properties.elements();
        }
    }

    /** The DAV: child elements of a node with the given local name. */
    private static Vector<Element> children(Node parent, String localName) {
        Vector<Element> list = new Vector<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "DAV:".equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element first(Node parent, String localName) {
        Vector<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }
}
