/*
 * Abstract base for one remote resource in a WebDAV browsing tree, holding its HTTP client, URL
 * path, display name, parent and cached access flags. Locking, unlocking and property lookups pass
 * this node to SPUtils, which does the remote work. Read and write access are filled lazily: the
 * first has*Access call fetches the current-user-privilege-set property, unless setPrivilege or a
 * parent folder's listing already filled them. Subclasses supply children, type, filter matching
 * and refresh; equality uses the client instance plus the path.
 */
package org.apache.webdav.ui.filechooser.dir;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.webdav.ui.lib.properties.CurrentUserPrivilegeSetProperty;
import org.apache.webdav.ui.lib.properties.LockdiscoveryProperty;
import org.apache.webdav.ui.lib.properties.SPProperty;
import org.apache.webdav.ui.util.SPUtils;

/**
 * An abstract Node in a Remote Resource Hierarchy.
 *
 */
public abstract class SPResourceNode
{
    /**
     * Values returned by getType: SPWebFolder gives COLLECTION_TYPE and SPWebFile gives
     * NON_COLLECTION_TYPE.
     */
    public static int COLLECTION_TYPE = 1;
    public static int NON_COLLECTION_TYPE = 2;

    public static int READ_ONLY = 3;
    public static int READ_WRITE = 4;

    /**
     * Passed to lock(timeout) by SPWebFile's content getters that take no timeout.
     */
    public static int DEFAULT_TIMEOUT = 300;
    
    protected HttpClient client;
    protected String resourceUrlPath = null;
    protected String name = null;
    protected boolean readAccess = false; 
    protected boolean writeAccess = false; 
    protected boolean readOnlyCached = false;
    /**
     * Becomes true once the flags are set by setPrivilege, by a successful checkAccessPrivilege,
     * or by a folder listing that includes the folder itself.
     */
    protected boolean accessPrivilegeChecked = false;
    
    protected SPWebFolder parentNode = null;

    public abstract List getChildren();

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }
    
    public void setReadOnlyCached(boolean b) {
        readOnlyCached = b;
    }
    
    public boolean getReadOnlyCached() {
        return readOnlyCached;
    }

    public SPResourceNode getParent() {
        // The virtual parent is cached in parentNode, so later calls return the same object rather
        // than issuing another lookup.
        if (parentNode == null) {
            // No parent (we are root node).
            // Let's construct a virtual parent for now.
            // So that the other methods like, show(),
            // still refer to a valid parent.
            parentNode = new SPWebFolder(client, SPUtils.getParentUrl(resourceUrlPath));
        }
        return parentNode;
    }

    // Right now, the parent node is being set by the node.getChildren() method.
    public void setParent(SPWebFolder parentNode) {
        this.parentNode = parentNode;
    }

    public String getResourceUrlPath() {
        return resourceUrlPath;
    }

    public abstract int getType();

    public abstract boolean isWebFolder();

    public abstract boolean isAcceptable(String aFilterDescription);

    public abstract void refreshContent();
    
    public boolean isTraversable() {
        return isWebFolder();
    }
    
    
    //--------------------------------------------------------
    // Operations
    //--------------------------------------------------------

    public boolean isLocked() {
        return SPUtils.isLocked(this);
    }

    public boolean isReadOnly() {
        return SPUtils.isReadOnly(this);
    }

    public String lock() {
        return SPUtils.lock(this);
    }

    public String lock(long timeout) {
        return SPUtils.lock(this, timeout);
    }

    public boolean unlock() {
        return SPUtils.unlock(this);
    }

    //--------------------------------------------------------
    // Properties
    //--------------------------------------------------------

    public SPProperty getProperty(String propertyName) {
        return SPUtils.getProperty(this, propertyName);
    }
    
    // --------------------------------------------------------
    // Access Right
    // --------------------------------------------------------

    public HttpClient getClient() {
        return client;
    }

    public String getLockToken() {
        String lockToken = null;
        LockdiscoveryProperty lockdiscoveryProp = (LockdiscoveryProperty)
        getProperty("lockdiscovery");
        if (lockdiscoveryProp != null) {
            // This is the locked resource that we are interested in.
            String userName = getClient().getCredentials().getUserName();
            lockToken = lockdiscoveryProp.getLockToken(userName);
        }
        // Null when the resource has no lockdiscovery property; otherwise it is whatever the
        // property holds for that user.
        return lockToken;
    }

    public boolean hasReadAccess() {
        // Each of the three access getters triggers the same remote check on first use and then
        // reads the cached flags.
        if (!accessPrivilegeChecked) {
            checkAccessPrivilege();
        }
        return readAccess;
    }

    public boolean hasWriteAccess() {
        if (!accessPrivilegeChecked) {
            checkAccessPrivilege();
        }
        return writeAccess;
    }

    public boolean hasReadWriteAccess() {
        if (!accessPrivilegeChecked) {
            checkAccessPrivilege();
        }
        // True only when both flags are set; for example, read true and write false gives false.
        return (readAccess && writeAccess);
    }

    public void setPrivilege(boolean readAccess, boolean writeAccess) {
        this.readAccess = readAccess;
        this.writeAccess = writeAccess;
        // Marking the check as done means the has*Access methods skip the remote request.
        accessPrivilegeChecked = true;
    }

    protected void checkAccessPrivilege() {

        CurrentUserPrivilegeSetProperty userPrivilege = (CurrentUserPrivilegeSetProperty)
        SPUtils.getProperty(client, resourceUrlPath, "current-user-privilege-set");
        if (userPrivilege != null) {
            readAccess = userPrivilege.hasReadAccess();
            writeAccess = userPrivilege.hasWriteAccess();
            accessPrivilegeChecked = true;
        }
        else {
            // Left false so the next has*Access call retries the request; until one succeeds,
            // those calls return the flags' current values, which start as false.
            accessPrivilegeChecked = false;
        }
    }

    //--------------------------------------------------------
    // Methods from Object
    //--------------------------------------------------------

    public boolean equals(Object obj) {
        // Equal only when both nodes share the same HttpClient instance and the same path string.
        // Folder paths always end in "/", so a file and a folder differ even with matching names.
        // Null and objects that are not nodes are never equal.
        if (!(obj instanceof SPResourceNode)) {
            return false;
        }
        SPResourceNode objNode = (SPResourceNode)obj;
        // The clients are compared by reference, so two separate client objects with equal
        // settings still make the nodes unequal.
        return (client == objNode.getClient()) &&
        (resourceUrlPath.equals(objNode.getResourceUrlPath()));
    }

    public int hashCode() {
        // Only the path is hashed, which fits equals because equal nodes always share a path;
        // same-path nodes with different clients share a hash but are not equal.
        return resourceUrlPath.hashCode();
    }
}
