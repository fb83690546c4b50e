package org.apache.webdav.ui;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.webdav.lib.WebdavState;
import org.apache.webdav.ui.lib.properties.LockdiscoveryProperty;
import org.apache.webdav.ui.util.SPUtils;

/**
 * An HttpClient that exposes its session host, port and credentials
 * and can look up the current user's lock token for a resource.
 */

public class SPWebdavClient
	extends HttpClient
{

    public SPWebdavClient()
    {
	// LockMethod and UnlockMethod keep the session's lock tokens in a WebdavState.
	setState(new WebdavState());
    }

    public String getSessionHost() {
	return sessionHost;
    }

    public String getSessionPort() {
	return String.valueOf(sessionPort);
    }

    public void setCredentials(Credentials credentials) {
	super.setCredentials(credentials);
	this.credentials = credentials;
    }

    public Credentials getCredentials() {
	// Returns the superclass field itself, null until setCredentials has been called.
	return super.credentials;
    }

    /**
     * Null when no lockdiscovery property is found. Credentials must be set first, because the
     * token is looked up by their user name.
     */
    public String getLockToken(String uri) {
	String lockToken = null;

	LockdiscoveryProperty lockdiscoveryProp =
	    (LockdiscoveryProperty) SPUtils.
		getProperty(this, uri, "lockdiscovery");
	if (lockdiscoveryProp != null) {
	    lockToken = lockdiscoveryProp.
		getLockToken(super.credentials.getUserName());
	}

	return lockToken;
    }
}
