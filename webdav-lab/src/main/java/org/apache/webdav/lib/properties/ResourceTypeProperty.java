package org.apache.webdav.lib.properties;

import org.apache.util.DOMUtils;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * class ResourceTypeProperty.  This class deals with webdav's resourcetype property
 *
 */
public class ResourceTypeProperty extends BaseProperty {

    public static final String TAG_NAME = "resourcetype";

    public ResourceTypeProperty(ResponseEntity response,Element element) {
        super(response,element);
    }

    /**
     * @returns true if this is a collection resource
     */
    public boolean isCollection() {
        boolean isCollection = false;
        NodeList tmp = element.getChildNodes();
        // The loop stops at the first matching child, and a null child list gives false.
        for(int i = 0;tmp != null && !isCollection && i < tmp.getLength();i++) {
            try {
                // non-element children (e.g. whitespace text) are skipped
                Element child = (Element)tmp.item(i);
                // Both the local name and the DAV: namespace must match, so a collection element
                // from another namespace does not count.
                if("collection".equals(DOMUtils.getElementLocalName(child)) && "DAV:".equals(DOMUtils.getElementNamespaceURI(child))) {
                    isCollection = true;
                }
            } catch(ClassCastException e) { }
        }
        return isCollection;
    }
}
