package org.apache.webdav.ui.filechooser.dir;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.webdav.ui.lib.methods.SPGetMethod;
import org.apache.webdav.ui.lib.methods.SPPutMethod;
import org.apache.webdav.ui.util.SPUtils;

/**
 * A WebFile in a Remote Resource Hierarchy.
 *
 */
public class SPWebFile extends SPResourceNode
{
    /**
     * The node name is derived from the URL by SPUtils.getFileNameOfUrl.
     */
    public SPWebFile(HttpClient client, String urlPath) {
        this(client, urlPath, SPUtils.getFileNameOfUrl(urlPath));
    }

    public SPWebFile(HttpClient client, String urlPath, String name)
    {
        this.client = client;
        resourceUrlPath = urlPath;
        this.name = name;
    }

    // ---------------------------------------------
    // Non-Leaf Only Methods
    // ---------------------------------------------

    public List getChildren() {
        // A file has no children; this returns null rather than an empty list.
        return null;
    }

    public boolean isWebFolder() {
        return false;
    }

    /**
     * The extension list is taken from between the first "(" and the first ")" of the description,
     * and the extension must be one of its words, so "c" does not match ".doc". A description
     * lacking ")" makes substring throw. A name with no extension is never accepted.
     */
    public boolean isAcceptable(String aFilterDescription) {
        boolean isAcceptable = false;

        String extension = SPUtils.getExtension(name);
        
        int openingBrace = aFilterDescription.indexOf("(");
        int closingBrace = aFilterDescription.indexOf(")");
        String extList = aFilterDescription.substring(openingBrace+1, closingBrace);
        
        if (SPUtils.isExtensionInList(extension, extList)) {
            // A match.
            isAcceptable = true;
        }

        return isAcceptable;
    }

    public int getType() {
        return NON_COLLECTION_TYPE;
    }

    /*
     * Get the request resource as a String.
     *
     * @param boolean writeLock
     *      Whether to lock the request resource before accessing its
     *      content.
     * @return
     *      Resource Content as a String.
     */
    public String getFileContentAsString(boolean writeLock) throws Exception
    {
        // Same as the two-argument form, using DEFAULT_TIMEOUT.
        return getFileContentAsString(writeLock, DEFAULT_TIMEOUT);
    }

    /*
     * Get the request resource as a String.
     *
     * @param boolean writeLock
     *      Whether to lock the request resource before accessing its
     *      content.
     * @return
     *      Resource Content as a String.
     */
    public String getFileContentAsString(boolean writeLock, long timeout)
        throws Exception
    {
        // The lock is taken before the GET and is not released here; the caller must unlock.
        if (writeLock) {
            lock(timeout);
        }
        SPGetMethod getMethod = new SPGetMethod(this);
        getMethod.execute();

        // Whether the input stream will be closed upon completion toString()
        // and getData() methods.  Or it is closed upon calling
        // releaseConnection() only ?
        String theString = ((GetMethod)getMethod).getDataAsString();

        // Check the HTTP status code from the response.
        int statusCode = getMethod.getStatusCode();
        if (statusCode != HttpStatus.SC_OK) {
            String title = "Import Failure";
            String msg = "Server Response Status is NOT OK (" + statusCode + ")\n" +
            "Resource Path = " + resourceUrlPath;

            SPUtils.showMessageDialog("Import Failure", msg);
        }
        return theString;
    }

    /*
     * Get the request resource as an input stream.
     *
     * @param boolean writeLock
     *      Whether to lock the request resource before accessing its
     *      content.
     * @return
     *      Resource Content as an InputStream object.
     */
    public InputStream getFileContentAsStream(boolean writeLock) throws Exception
    {
        // Same as the two-argument form, using DEFAULT_TIMEOUT.
        return getFileContentAsStream(writeLock, DEFAULT_TIMEOUT);
    }

    /*
     * Get the request resource as an input stream.
     *
     * @param boolean writeLock
     *      Whether to lock the request resource before accessing its
     *      content.
     * @return
     *      Resource Content as an InputStream object.
     */
    public InputStream getFileContentAsStream(boolean writeLock, long timeout)
        throws Exception
    {
        if (writeLock) {
            lock(timeout);
        }
        SPGetMethod getMethod = new SPGetMethod(client);
        getMethod.setPath(resourceUrlPath);
        getMethod.execute();

        // Whether the input stream will be closed upon completion toString()
        // and getData() methods.  Or it is closed upon calling
        // releaseConnection() only ?
        InputStream theStream = getMethod.getData();

        // Check the HTTP status code from the response.
        int statusCode = getMethod.getStatusCode();
        if (statusCode != HttpStatus.SC_OK) {
            String title = "Import Failure";
            String msg = "Server Response Status is NOT OK (" + statusCode + ")\n" +
            "Resource Path = " + resourceUrlPath;

            SPUtils.showMessageDialog("Import Failure", msg);
            // Unlike the String variant, any non-200 reply yields null, so callers must check for
            // it.
            theStream = null;
        }
        return theStream;
    }

    /*
     * Put the given file content to replace the file contents on the remote
     * side.
     *
     * @param String fileContent
     *      The file content is specified as a String.
     * @return
     *      The server response code.
     */
    public int putFileContent(String fileContent) throws Exception
    {
        String title;
        String msg;

        // 1st check the access right
        if (!hasWriteAccess()) {
            title = "Export Failure";
            msg = "Write Access Denied (403)\n" +
            "Resource Path = " + resourceUrlPath;

            SPUtils.showMessageDialog(title, msg);
            return HttpStatus.SC_FORBIDDEN;
        }

        // Let's overwrite them
        SPPutMethod putMethod = new SPPutMethod(this);
        putMethod.sendData(fileContent);
        putMethod.execute();

        // Check the HTTP status code from the response.
        int statusCode = putMethod.getStatusCode();
        // Any status other than 200, 201 or 204 shows a dialog, with a dedicated message for
        // SC_LOCKED (423). The status is returned either way.
        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED
                && statusCode != HttpStatus.SC_NO_CONTENT) {
            title = "Export Failure";
            if (statusCode == HttpStatus.SC_LOCKED) {
                msg = "Resource Path = " + resourceUrlPath + " is being LOCKED by another user.\n";
            }
            else {
                msg = "Server Response Status is NOT OK (" + statusCode + ")\n" +
                "Resource Path = " + resourceUrlPath;
            }
            SPUtils.showMessageDialog(title, msg);
        }
        return statusCode;
    }

    /*
     * Put the given file content to replace the file contents on the remote
     * side.
     *
     * @param File aFile
     *      The file content is specified as a local File.
     * @return
     *      The server response code.
     */
    public int putFileContent(File aFile) throws Exception
    {
        String title;
        String msg;

        // 1st check the access right
        if (!hasWriteAccess()) {
            title = "Export Failure";
            msg = "Write Access Denied (403)\n" +
            "Resource Path = " + resourceUrlPath;

            SPUtils.showMessageDialog(title, msg);
            return HttpStatus.SC_FORBIDDEN;
        }

        // Let's overwrite them
        SPPutMethod putMethod = new SPPutMethod(this);
        putMethod.sendData(aFile);
        putMethod.execute();

        // Check the HTTP status code from the response.
        int statusCode = putMethod.getStatusCode();
        // Any status other than 200, 201 or 204 shows a dialog, with a dedicated message for
        // SC_LOCKED (423). The status is returned either way.
        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED
                && statusCode != HttpStatus.SC_NO_CONTENT) {
            title = "Export Failure";
            if (statusCode == HttpStatus.SC_LOCKED) {
                msg = "Resource Path = " + resourceUrlPath + " is being LOCKED by another user.\n";
            }
            else {
               msg = "Server Response Status is NOT OK (" + statusCode + ")\n" +
                "Resource Path = " + resourceUrlPath;
            }
            SPUtils.showMessageDialog(title, msg);
        }
        return statusCode;
    }
    
    public void setProperties(Map properties) {
        SPUtils.setProperty(this, properties);
    }

    // ---------------------------------------------
    // Generic Methods
    // ---------------------------------------------

    public void refreshContent() {
    }
}
