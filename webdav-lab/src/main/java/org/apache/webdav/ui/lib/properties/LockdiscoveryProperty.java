/*
 * Reads a lockdiscovery property's XML to find its active locks and, for a given user name, that
 * user's lock element, lock token and timeout. getActiveLock is the lookup that getLockToken and
 * getTimeout build on. Both return a default (null or 0) when no lock matches the user.
 * getPropertyAsString is overridden to list the owners instead of forwarding to the wrapped
 * property.
 */
package org.apache.webdav.ui.lib.properties;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.util.DOMUtils;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.methods.LockMethod;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LockdiscoveryProperty extends SPProperty {

    public LockdiscoveryProperty( Property property )
    {
        super(property);
    }

    /**
     * Collects the text of every owner element anywhere under the property, in document order and
     * one entry per element, so a lock with several owner elements adds several entries; no owners
     * gives an empty list.
     */
    public ArrayList getActiveLockOwners (){
        ArrayList theActiveLockOwners = new ArrayList();
        NodeList ownerList = property.getElement().getElementsByTagName("owner");
        for(int i=0; i<ownerList.getLength(); i++){
            Element ownerElement = (Element)ownerList.item(i);
            String activeLockOwner = DOMUtils.getTextValue(ownerElement);
            theActiveLockOwners.add(activeLockOwner);
        }
        return theActiveLockOwners;
    }

    public NodeList getActiveLocks(){
        return property.getElement().getElementsByTagName("activelock");
    }

    /**
     * Returns the first activelock whose single owner element's text occurs inside "/users/" plus
     * ownerName, or null when none does. For "bob" the target is "/users/bob", so owner text
     * "/users/bob" or "bob" matches. Locks with no owner element or with more than one are
     * skipped, and the loop stops at the first match because notFound turns false.
     */
    public Element getActiveLock(String ownerName){
        String owner = "/users/" +ownerName;
        Element theActiveLock = null;
        boolean notFound = true;
        NodeList activeLockList = getActiveLocks();
        for(int i=0; notFound && i<activeLockList.getLength(); i++){
            Element activeLockElement = (Element)activeLockList.item(i);
            NodeList ownerList = activeLockElement.getElementsByTagName("owner");
            if(ownerList.getLength() == 1){
                Element ownerElement = (Element)ownerList.item(0);
                String activeLockOwner = DOMUtils.getTextValue(ownerElement);
                notFound = (owner.indexOf(activeLockOwner) < 0);
                theActiveLock = (notFound ? null : activeLockElement);
            }
        }
        return theActiveLock;
    }

    /**
     * Null unless a lock matches ownerName and holds exactly one locktoken element containing
     * exactly one href; that href's text is the token.
     */
    public String getLockToken(String ownerName){
        String theLockToken = null;
        Element activeLock = getActiveLock(ownerName);
        if(activeLock != null){
            NodeList list = activeLock.getElementsByTagName("locktoken");
            if(list.getLength() == 1){
                Element locktoken = (Element)list.item(0);
                NodeList list2 = locktoken.getElementsByTagName("href");
                if(list2.getLength() == 1)
                    theLockToken = DOMUtils.getTextValue(list2.item(0));
            }
        }
        return theLockToken;
    }

    public long getTimeout(String ownerName){
        // Stays 0 when no lock matches the owner or the lock doesn't have exactly one timeout
        // element.
        long theTimeout = 0;
        Element activeLockElement = getActiveLock(ownerName);
        if(activeLockElement != null){
            NodeList list = activeLockElement.getElementsByTagName("timeout");
            if(list.getLength() == 1){
                String timeoutString = DOMUtils.getTextValue(list.item(0));
                // Takes the digits after the first '-': "Second-3600" gives 3600. "Infinite" gives
                // LockMethod.TIMEOUT_INFINITY. Other text without '-' is parsed whole, and other
                // non-numeric text throws NumberFormatException.
                int signIndex = timeoutString.indexOf('-');
                theTimeout = timeoutString.startsWith("Infinite") ? LockMethod.TIMEOUT_INFINITY
                        : Long.parseLong(timeoutString.substring(signIndex + 1));
            }

        }
        return theTimeout;
    }

    /**
     * Lists owners rather than forwarding to the wrapped property: owners "a" and "b" give " =
     * owners: a | b | ", with a trailing separator.
     */
    public String getPropertyAsString()
    {
        String owners = "";
        ArrayList ownerList = getActiveLockOwners();
        Iterator i = ownerList.iterator();
        while(i.hasNext())
            owners = owners + i.next() + " | ";
        return " = owners: " + owners;
    }

}
