/*
 * Wraps a library Property and forwards every Property interface call to it, so subclasses can add
 * their own readings of the property's XML. The static factory picks a subclass in this package
 * from the property name and falls back to a plain wrapper when none can be built. Subclasses read
 * the wrapped object through the package-visible field. getFieldValue pulls one named child
 * element's text from the property XML, and getPropertyHandle hands back the wrapped object.
 */
package org.apache.webdav.ui.lib.properties;

import java.lang.reflect.Constructor;

import org.apache.util.DOMUtils;
import org.apache.webdav.lib.Property;
import org.apache.webdav.ui.util.SPUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SPProperty implements org.apache.webdav.lib.Property {


    /**
     * The name "D:lockdiscovery" becomes class LockdiscoveryProperty in this package, which is
     * built through its public constructor taking a Property. Any exception, such as a missing
     * class, no public constructor, a result that isn't an SPProperty or a name convertToClassName
     * can't handle, gives a plain SPProperty instead, so the result is never null.
     */
    public static SPProperty factory( org.apache.webdav.lib.Property property ){
        SPProperty theSPProperty = null;
        try{
            String propName = SPUtils.convertToClassName(property.getName());
            Class propClass = Class.forName("org.apache.webdav.ui.lib.properties." +
                                                        propName);
            Constructor constructor = propClass.getConstructor( Property.class );
            theSPProperty = (SPProperty)constructor.newInstance(property);
        }catch(Exception e){
            theSPProperty = new SPProperty(property);
        }
        return theSPProperty;
    }

    /**
     * Package-visible, so subclasses in this package read the wrapped Property directly.
     */
    Property property;

    protected SPProperty( org.apache.webdav.lib.Property property )
    {
        this.property = property;
    }

    public String getName()
    {
        return property.getName();
    }

    public String getLocalName()
    {
        return property.getLocalName();
    }

    public String getNamespaceURI()
    {
        return property.getNamespaceURI();
    }

    public Element getElement()
    {
        return property.getElement();
    }

    public String getPropertyAsString()
    {
        return property.getPropertyAsString();
    }

    public int getStatusCode()
    {
        return property.getStatusCode();
    }

    public String getOwningURL()
    {
        return property.getOwningURL();
    }

    /**
     * Null unless exactly one descendant element has the tag fieldName. For locktoken or owner it
     * returns the text of that element's single href, or null when there isn't exactly one href.
     * For any other tag it returns the element's own text, or the tag name when that text is
     * empty.
     */
    public String getFieldValue(String userName, String fieldName)
    {
        String theFieldValue = null;
        Element thisPropElement = getElement();
        NodeList list = thisPropElement.getElementsByTagName(fieldName);
        if(list.getLength() == 1){
            Element field = (Element)list.item(0);
            if(field.getTagName().equals("locktoken") || field.getTagName().equals("owner")){
                NodeList list2 = field.getElementsByTagName("href");
                if(list2.getLength() == 1)
                    theFieldValue = DOMUtils.getTextValue(list2.item(0));
            }else{
                theFieldValue = DOMUtils.getTextValue(field);
                if(theFieldValue.equals(""))
                    theFieldValue = field.getNodeName();
            }
        }
        return theFieldValue;
    }

    /**
     * Retrieve the underlying org.apache.webdav.lib.Property object
     */
    public org.apache.webdav.lib.Property getPropertyHandle() {
        return property;
    }

}
