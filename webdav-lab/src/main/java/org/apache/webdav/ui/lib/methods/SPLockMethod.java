/*
 * Sends WebDAV LOCK requests through a bound HttpClient, naming the client's credential user name
 * as lock owner. Before sending, execute() asks the client, which must be an SPWebdavClient, for a
 * lock token on the path. If one exists, it builds and sends a second SPLockMethod carrying that
 * token and the same timeout, and returns that object instead of this. Callers should therefore
 * read the status and responses from the returned object.
 */
package org.apache.webdav.ui.lib.methods;

import java.util.Enumeration;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.webdav.lib.methods.LockMethod;
import org.apache.webdav.ui.SPWebdavClient;
import org.apache.webdav.ui.filechooser.dir.SPResourceNode;

/**
 * <code>SPLockMethod</code> describes a LockMethod bound to an HttpClient. 
 */
public class SPLockMethod extends LockMethod implements SPWebdavMethod
{
	HttpClient client;
	
	// All constructors take the lock owner from the client's user name.
	//
	public SPLockMethod( HttpClient client ) {
		this.client = client;
		// The client must already hold credentials; if getCredentials() returns null, this line
		// throws a NullPointerException.
		this.setOwner( client.getCredentials().getUserName() );
		setTimeout( SPResourceNode.DEFAULT_TIMEOUT );
	}
	
	public SPLockMethod( HttpClient client, String resourceUrlPath, long timeout ) {
		this.client = client;
		this.setOwner( client.getCredentials().getUserName() );
		setPath( resourceUrlPath );
		setTimeout( timeout );
	}
	
	public SPLockMethod( HttpClient client, String resourceUrlPath, String opaqueLockToken, long timeout ) {
		// The parent constructor sets the path, token and timeout, so only the client and owner
		// are left to set here.
		super( resourceUrlPath, opaqueLockToken, timeout );
		this.client = client;
		this.setOwner( client.getCredentials().getUserName() );
	}
	
	public SPLockMethod( SPResourceNode resource, long timeout ) {
		this.client = resource.getClient();
		this.setOwner( client.getCredentials().getUserName() );
		this.setPath( resource.getResourceUrlPath() );
		this.setTimeout( timeout );
	}
	
	public SPLockMethod( SPResourceNode resource, String opaqueLockToken, long timeout ) {
		super( resource.getResourceUrlPath(), opaqueLockToken, timeout );
		this.client = resource.getClient();
		this.setOwner( client.getCredentials().getUserName() );
	}
	
	public void setClient( HttpClient client ) {
		this.client = client;
		// The owner is read again so that it always follows the newly bound client.
		this.setOwner( client.getCredentials().getUserName() );
	}
	
	public HttpClient getClient(){
		return this.client;
	}
	
	public String getMessageContent() {
		String theString = "";
		
		// Each response is appended as its toString() plus a newline; with no responses the result
		// is the empty string.
		Enumeration responses = getResponses();
		
		while( responses.hasMoreElements() )
			theString = theString.concat(
				responses.nextElement().toString() + '\n'
			);
		
		return theString;
	}
	
	public void refresh() {
		if( hasBeenUsed() )
			recycle();
	}
	
	public SPWebdavMethod execute() throws Exception {
		String opaqueToken =
			((SPWebdavClient)client).getLockToken( path );
		SPLockMethod executedLockMethod = this;
		
		try {
			if( opaqueToken != null ) {
				// an existing lock is refreshed
				executedLockMethod = refresh( opaqueToken );
			} else {
				client.executeMethod( getWebdavMethodHandle() );
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return executedLockMethod;
	}
	
	public HttpMethod getWebdavMethodHandle(){
		return this;
	}
	
	public String toString(){
		return "LockMethod()";
	}
	
	private SPLockMethod refresh( String opaqueLockToken ) throws Exception {
		SPLockMethod lockMethod = new SPLockMethod(
				client,
				path,
				opaqueLockToken,
				getTimeout() 
			);
			
			try {
				client.executeMethod( lockMethod.getWebdavMethodHandle() );
			} catch (Exception ex) {
				throw ex;
			}
			
		return lockMethod;
	}
}
