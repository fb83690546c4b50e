package org.apache.webdav.ui.filechooser.dir;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.webdav.lib.Property;
import org.apache.webdav.ui.lib.methods.SPPropFindMethod;
import org.apache.webdav.ui.lib.properties.CurrentUserPrivilegeSetProperty;
import org.apache.webdav.ui.lib.properties.LockdiscoveryProperty;
import org.apache.webdav.ui.util.SPUtils;

/**
 * A Folder in a Remote Resource Hierarchy.
 *
 */
public class SPWebFolder extends SPResourceNode
{
    /**
     * Null means the listing has not been loaded yet; getChildren() loads it on demand.
     */
    protected List children = null;

    public SPWebFolder(HttpClient client, String urlPath) {
        this(client, urlPath, SPUtils.getFileNameOfUrl(urlPath));
    }

    public SPWebFolder(HttpClient client, String urlPath, String name)
    {
        this.client = client;
        // make sure urlPath ends with a "/"
        urlPath = urlPath.endsWith("/")? urlPath : urlPath + "/";
        resourceUrlPath = urlPath;
        this.name = name;
    }

    public List getChildren() {
        if (children == null) {
            // Exceptions are only printed. If init() fails before the list is created, this still
            // returns null.
            refreshContent();
        }
        return children;
    }

    public void refreshContent() {
        try {
            init();
        }
        catch (Exception e) {
            // handle me
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        SPPropFindMethod propFindMethod = new SPPropFindMethod(client);
        propFindMethod.setPath(resourceUrlPath);
        propFindMethod.execute();

        // Check the HTTP status code from the response.
        int statusCode = propFindMethod.getStatusCode();
        // A status other than 207 shows a dialog and throws, so no response is walked.
        if (statusCode != HttpStatus.SC_MULTI_STATUS) {
            String msg = "Unable to access a remote directory (" + statusCode + ")";

            SPUtils.showMessageDialog("Remote Failure", msg);
        }

        // Each call replaces the list, which drops files added through addWebFile.
        children = new ArrayList();
        Enumeration allResponseURLs = propFindMethod.getAllResponseURLs();
        while (allResponseURLs.hasMoreElements()) {
            String url = (String)allResponseURLs.nextElement();
            // current-user-privilege-set is cast without a type check. A response without it
            // gives neither read nor write access.
            Property p = propFindMethod.getProperty("current-user-privilege-set", url);
            System.err.println("current-user-privilege-set is " + (p == null ? null : p.getClass().getName()));
            CurrentUserPrivilegeSetProperty userPrivilege = (CurrentUserPrivilegeSetProperty)
            p;
            boolean readAccess = userPrivilege != null && userPrivilege.hasReadAccess();
            boolean writeAccess = userPrivilege != null && userPrivilege.hasWriteAccess();

            // A hackish way to determine the read-only status of a file.
            // For the case of > 1 locks, this checking will be wrong.
            boolean readOnly = false;
            LockdiscoveryProperty lockdiscoveryProp =
            (LockdiscoveryProperty) propFindMethod.getProperty("lockdiscovery", url);
            // A lock that exists but has no token for the current user marks the child read-only.
            if (lockdiscoveryProp != null) {
                String userName = client.getCredentials().getUserName();
                String lockToken = lockdiscoveryProp.getLockToken(userName);
                if (lockToken == null) {
                    // Resource is read-only
                    readOnly = true;
                }
            }

            // The response whose URL is this folder's path (after an absolute URL's host, and
            // with or without a leading slash) describes the folder itself. It updates this
            // folder's privileges and is not added as a child.
            if (url.matches("([^:/]+://[^/]*)?/?" + Pattern.quote(resourceUrlPath))) {
                // This is the current resource that we are interested in.
                this.readAccess = readAccess;
                this.writeAccess = writeAccess;
                accessPrivilegeChecked = true;
            }
            else {
                // Let's construct the children
                SPResourceNode newChild;
                if (propFindMethod.isCollection(url)) {
                    // The child is a collection
                    newChild = new SPWebFolder(client, url);
                }
                else {
                    newChild = new SPWebFile(client, url);
                }
                // Privileges are pre-set so that children need no PROPFIND of their own.
                newChild.setPrivilege(readAccess, writeAccess);
                newChild.setReadOnlyCached(readOnly);

                newChild.setParent(this);
                children.add(newChild);
            }
        }
    }

    /**
     * The children must already be loaded, since the list is null until then.
     */
    public void addWebFile(SPWebFile aWebFile) {
        aWebFile.setParent(this);
        children.add(aWebFile);
    }
    
    public boolean isWebFolder() {
        return true;
    }

    /**
     * Folders pass every filter so that they stay navigable.
     */
    public boolean isAcceptable(String aFilterDescription) {
        return true;
    }

    public int getType() {
        return COLLECTION_TYPE;
    }
}
