/*
 * Static helpers for a WebDAV client UI: URL and file-name string handling, property lookup by
 * PROPFIND, locking and unlocking, PROPPATCH, and building file or folder nodes. Each network
 * helper builds a method object, executes it on the given HttpClient, checks the status code and
 * reports failures through a Swing error dialog. Exceptions thrown while a request runs are
 * printed and swallowed, so callers see null or false instead. showMessageDialog both shows the
 * dialog and throws HttpException, which the calling helper's own catch absorbs, cutting that try
 * block short. Property lookups return SPProperty, which callers cast to subclasses such as
 * LockdiscoveryProperty.
 */
package org.apache.webdav.ui.util;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.webdav.lib.methods.DepthSupport;
import org.apache.webdav.lib.methods.LockMethod;
import org.apache.webdav.lib.methods.PropFindMethod;
import org.apache.webdav.lib.methods.PropPatchMethod;
import org.apache.webdav.lib.properties.ResourceTypeProperty;
import org.apache.webdav.ui.filechooser.dir.SPResourceNode;
import org.apache.webdav.ui.filechooser.dir.SPWebFile;
import org.apache.webdav.ui.filechooser.dir.SPWebFolder;
import org.apache.webdav.ui.lib.methods.SPLockMethod;
import org.apache.webdav.ui.lib.methods.SPPropFindMethod;
import org.apache.webdav.ui.lib.methods.SPPropPatchMethod;
import org.apache.webdav.ui.lib.methods.SPUnlockMethod;
import org.apache.webdav.ui.lib.properties.CurrentUserPrivilegeSetProperty;
import org.apache.webdav.ui.lib.properties.LockdiscoveryProperty;
import org.apache.webdav.ui.lib.properties.SPProperty;

public class SPUtils {

    /**
     * A path containing any backslash comes back unchanged. Otherwise one trailing slash is
     * dropped and the last segment is returned: "/a/b/" gives "b", and "/" gives "".
     */
    public static String getFileNameOfUrl( String urlPath ){
        //return filename
        String n = urlPath;
        if(n.indexOf("\\") >= 0)
            return n;

        if(n.endsWith("/"))
            n = n.substring(0, n.length() - 1);   //remove last trailing slash
        return n.substring(n.lastIndexOf("/") + 1);
    }

    /**
     * Adds a leading slash if missing, drops one trailing slash and keeps everything up to and
     * including the last slash: "/a/b/" gives "/a/", and "a" gives "/". The root "/" has no parent
     * and gives null.
     */
    public static String getParentUrl(String urlPath)
    {
        String theString = null;
        if(!urlPath.startsWith("/"))
            urlPath = "/" + urlPath;
        if(urlPath.length() > 1){
            theString = urlPath;
            if(theString.endsWith("/"))
                theString = theString.substring(0, theString.length() - 1);
            theString = theString.substring(0, theString.lastIndexOf("/") + 1);
        }
        return theString;
    }

    /**
     * Drops any prefix up to the first colon, capitalises, appends "Property", then capitalises
     * each dash-separated piece and joins them. "current-user-privilege-set" gives
     * "CurrentUserPrivilegeSetProperty", and "D:lockdiscovery" gives "LockdiscoveryProperty". An
     * empty local name throws StringIndexOutOfBoundsException from substring(0,1), which
     * SPProperty.factory catches.
     */
    public static String convertToClassName(String propertyName){
        String theResult = "";
        int colonIndex = propertyName.indexOf(':');
        propertyName = (colonIndex >= 0 ? propertyName.substring(colonIndex+1) : propertyName);
        propertyName = propertyName.substring(0,1).toUpperCase() + propertyName.substring(1) + "Property";
        StringTokenizer stoken = new StringTokenizer(propertyName, "-");
        while(stoken.hasMoreTokens()){
            String s = stoken.nextToken();
            theResult = theResult + s.substring(0,1).toUpperCase() + s.substring(1);
        }
        return theResult;
    }

    /**
     * Returns the lower-cased text after the last dot: "Note.TXT" gives "txt". It returns null
     * when there is no dot, when the dot comes first (".bashrc") or when it comes last ("a.").
     */
    public static String getExtension(String filename){
        String ext = null;
        int i = filename.lastIndexOf('.');
        if(i > 0 && i < filename.length()-1){
            ext = filename.substring(i+1).toLowerCase();
        }
        return ext;
    }

    /**
     * True when the extension is one of the list's words: "txt" is in "*.txt, *.log" and "xt" is
     * not. A null extension is in no list.
     */
    public static boolean isExtensionInList(String extension, String extensionList){
        boolean found = false;
        StringTokenizer st = new StringTokenizer(extensionList, " ,;*.");
        while(extension != null && st.hasMoreTokens()){
            if(st.nextToken().equals(extension))
                found = true;
        }
        return found;
    }

    /**
     * Shows a modal error dialog, then always throws HttpException with the same message. Every
     * caller in this class runs it inside a try, so the throw skips the rest of that block and
     * lands in the caller's catch, which prints it.
     */
    public static void showMessageDialog(String title, String message) throws HttpException {

        JOptionPane.showMessageDialog(null,
                                      message,
                                      title,
                                      JOptionPane.ERROR_MESSAGE);

        throw new HttpException(message);
    }

    /**
     * True when lockdiscovery came back and none of its active locks matches the client's user
     * name with a lock token; a lockdiscovery holding no active locks also gives true. False when
     * the property is absent.
     */
    public static boolean isReadOnly( SPResourceNode resource ){
        boolean lockedByOthers = false;
        LockdiscoveryProperty lockdiscoveryProp = (LockdiscoveryProperty)getProperty(resource, "lockdiscovery");
        if(lockdiscoveryProp != null){
            String userName = resource.getClient().getCredentials().getUserName();
            if(lockdiscoveryProp.getLockToken(userName) == null)
                lockedByOthers = true;
        }
        return lockedByOthers;
    }

    /**
     * Only checks that the lockdiscovery property came back, not whether it holds any active lock.
     */
    public static boolean isLocked( SPResourceNode resource ){
        SPProperty lockdiscoveryProp = getProperty(resource, "lockdiscovery");
        boolean locked = (lockdiscoveryProp != null);
        return locked;
    }

    /**
     * This and the next three overloads only build an SPLockMethod, either from a node or from a
     * client and path; without a timeout they use SPResourceNode.DEFAULT_TIMEOUT.
     */
    public static String lock( SPResourceNode resource ){
        return lock(resource, SPResourceNode.DEFAULT_TIMEOUT);
    }

    public static String lock( SPResourceNode resource, long timeout ){
        SPLockMethod lockMethod = new SPLockMethod(resource, timeout);
        return lock(lockMethod);
    }

    public static String lock( HttpClient client, String urlPath ){
        return lock(client, urlPath, SPResourceNode.DEFAULT_TIMEOUT);
    }

    public static String lock( HttpClient client, String urlPath, long timeout ){
        SPLockMethod lockMethod = new SPLockMethod(client, urlPath, timeout);
        return lock(lockMethod);
    }

    /**
     * Returns the lock token only on 200 and null otherwise. A 423 shows a dialog and falls
     * through to the return. Any other status goes through showMessageDialog, whose HttpException
     * is caught here along with any execute failure, so nothing propagates.
     */
    public static String lock( SPLockMethod lockMethod ){
        String lockToken = null;
        try {
            lockMethod = (SPLockMethod) lockMethod.execute();
            int statusCode = lockMethod.getStatusCode();
            if(statusCode == HttpStatus.SC_OK){
                lockToken = lockMethod.getLockToken();
            }else if( statusCode == HttpStatus.SC_LOCKED ){
                String title = "Locking Failure";
                String msg = "Unable to perform locking.\nThe resource is being locked by " +
                             "another user (" + statusCode + ").\n" +
                             "Resource Path = "+ lockMethod.getPath();
                JOptionPane.showMessageDialog(null,
                                      msg,
                                      title,
                                      JOptionPane.ERROR_MESSAGE);
            }else{
                String title = "Locking Failure";
                String msg = "Unable to perform locking("+ statusCode + ").\n" +
                             "Resource Path = " + lockMethod.getPath();
                showMessageDialog( title, msg );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return lockToken;
    }

    /**
     * True only on 204 No Content; the status is also printed to standard output. Any other status
     * shows a dialog whose thrown HttpException is caught below, which leaves the result false.
     */
    public static boolean unlock( SPResourceNode resource ){
        boolean theResultFlag = false;
        SPUnlockMethod unlockMethod = new SPUnlockMethod( resource );
        try {
            unlockMethod.execute();
            int statusCode = unlockMethod.getStatusCode();
            System.out.println("Unlock status " + statusCode);
            if ( statusCode != HttpStatus.SC_NO_CONTENT ) {
                String title = "Unlocking Failure";
                String msg = "Unable to unlock(" + statusCode + ").\n" +
                             "Resource Path = " + unlockMethod.getPath();
                showMessageDialog( title, msg );

            }else
                theResultFlag = true;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return theResultFlag;
    }

    public static SPProperty getProperty(SPResourceNode resource, String propertyName)
    {
        return getProperty(resource.getClient(),
                           resource.getResourceUrlPath(),
                           propertyName);
    }

    /**
     * Sends a depth-0 PROPFIND and returns the property only on a 207 response; any other outcome
     * gives null. A 404 for current-user-privilege-set retries once on the parent path, so a 404
     * on "/a/b" leads to a try on "/a/". Statuses other than 207 and 404 show a dialog naming the
     * originally requested path, and the exception it throws ends the loop through the catch. A
     * 404 for any other property name ends the loop with null.
     */
    public static SPProperty getProperty(HttpClient client, String resourceUrlPath, String propertyName){
        boolean checkParent = false;
        String checkedPath = resourceUrlPath;
        SPProperty theProperty = null;
        do {
            SPPropFindMethod propFindMethod = new SPPropFindMethod(client);
            propFindMethod.setPath(checkedPath);
            propFindMethod.setDepth( DepthSupport.DEPTH_0 );
            try{
                propFindMethod.execute();
                int statusCode = propFindMethod.getStatusCode();
                if ((statusCode != HttpStatus.SC_MULTI_STATUS) && (statusCode != HttpStatus.SC_NOT_FOUND)) {
                    checkParent = false;
                    String title = "Remote Failure";
                    String msg = "Unable to access the resource properties (" + statusCode + ")\n" +
                                 "Resource Path = " + resourceUrlPath;
                    showMessageDialog( title, msg );

                }
                if(statusCode == HttpStatus.SC_NOT_FOUND
                        && propertyName.equals("current-user-privilege-set")){
                    // Toggling instead of setting true limits the climb to one parent level: a
                    // second 404 in a row flips checkParent back to false and the loop stops.
                    checkParent = !checkParent;
                    checkedPath = SPUtils.getParentUrl(checkedPath);
                }

                if(statusCode == HttpStatus.SC_MULTI_STATUS){
                    checkParent = false;
                    theProperty = propFindMethod.getProperty( propertyName );
                }
            }catch(Exception e){
                // A failed request ends the lookup, even during the climb to the parent.
                checkParent = false;
                e.printStackTrace();
            }
        }while(checkParent);

        return theProperty;
    }

    /**
     * Each map entry becomes one property to set, with its value XML-escaped. Keys and values must
     * be non-null Strings: a bad entry throws before the request, outside the try, so that
     * exception reaches the caller. A status other than 207 or 404 shows a dialog. No outcome is
     * returned, so failures show only as a dialog and a printed stack trace.
     */
    public static void setProperty(SPResourceNode resource, Map properties)
    {
        SPPropPatchMethod pp = new SPPropPatchMethod( resource );

        Iterator i = properties.entrySet().iterator();
        while(i.hasNext()){
            Map.Entry entry = (Map.Entry)i.next();
            pp.addPropertyToSet( (String)entry.getKey(), SPUtils.encodeXML((String)entry.getValue()), null, null );
        }
        try {
            pp.execute();
            int status = pp.getStatusCode();
            if ((status != HttpStatus.SC_MULTI_STATUS) && (status != HttpStatus.SC_NOT_FOUND)) {
                SPUtils.showMessageDialog("Remote Failure",
                                          "Unable to set property on resource "
                                          +resource.getResourceUrlPath() + " (" + status + ")");
            }
        }catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one PROPFIND for resourcetype, current-user-privilege-set and lockdiscovery, then
     * builds a file or folder node with privileges and the read-only flag cached. Returns null on
     * a non-207 status or any exception.
     */
    public static SPResourceNode getSPResourceNode(HttpClient client, String resourceUrlPath)
    {
        SPResourceNode theSPResourceNode = null;
        try{
            SPPropFindMethod propFindMethod = new SPPropFindMethod(client);
            propFindMethod.setPath(resourceUrlPath);

            Vector propList = new Vector(3);
            propList.add( "resourcetype" );
            propList.add( "current-user-privilege-set" );
            propList.add( "lockdiscovery" );

            // All three names go in one request, and the node is built from this single response.
            propFindMethod.executeByName(propList.elements());

            int statusCode = propFindMethod.getStatusCode();
            if (statusCode != HttpStatus.SC_MULTI_STATUS) {
                String title = "Remote Failure";
                String msg = "Unable to access the remote resource (" + statusCode + ") " +
                             resourceUrlPath;
                showMessageDialog( title, msg );

            }else{
                // The casts rely on the returned objects being these subclasses; a failed cast
                // ends in the catch and gives a null result.
                CurrentUserPrivilegeSetProperty userPrivilege =
                        (CurrentUserPrivilegeSetProperty)propFindMethod.getProperty("current-user-privilege-set");
                boolean readAccess = userPrivilege.hasReadAccess();
                boolean writeAccess = userPrivilege.hasWriteAccess();

                SPProperty p = propFindMethod.getProperty("resourcetype");
                // The collection check uses the library's ResourceTypeProperty behind the wrapper,
                // reached through getPropertyHandle.
                ResourceTypeProperty resourceType = (ResourceTypeProperty)p.getPropertyHandle();

                LockdiscoveryProperty lockdiscoveryProp =
                        (LockdiscoveryProperty)propFindMethod.getProperty("lockdiscovery");
                // Same rule as isReadOnly, but computed from this response rather than a second
                // request.
                boolean readOnly = false;
                if(lockdiscoveryProp != null){
                    String userName = client.getCredentials().getUserName();
                    if(lockdiscoveryProp.getLockToken(userName) == null)
                        readOnly = true;
                }

                // Collections become an SPWebFolder and everything else an SPWebFile; privileges
                // and the read-only flag are set after construction.
                if(!resourceType.isCollection()){
                    theSPResourceNode = new SPWebFile(client, resourceUrlPath);
                }else{
                    theSPResourceNode = new SPWebFolder(client, resourceUrlPath);
                }
                theSPResourceNode.setPrivilege(readAccess, writeAccess);
                theSPResourceNode.setReadOnlyCached(readOnly);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return theSPResourceNode;
    }

    /**
     * Escapes only '<', '>' and '&'; quotes pass through. "a<b&c" gives "a&lt;b&amp;c".
     */
    private static String encodeXML(String in) {

        StringBuffer buf = new StringBuffer();
        // A null input throws NullPointerException here; setProperty calls this outside its try.
        char[] input = in.toCharArray();

        for (int i = 0; i < input.length; i++) {
            switch (input[i]) {
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '&':
                    buf.append("&amp;");
                    break;
                default:
                    buf.append(input[i]);
                    break;
            }
        }

        return buf.toString();
    }
}
