/*
 * Sends WebDAV PUT requests through a bound HttpClient and includes the client's lock token for
 * the target path when one exists. Before sending, execute() stores that token from the
 * SPWebdavClient so that generateHeaders can add it as an If header. After a successful request
 * that carried a token, execute() calls SPUtils.lock for the same path.
 */
package org.apache.webdav.ui.lib.methods;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.State;
import org.apache.webdav.lib.methods.PutMethod;
import org.apache.webdav.ui.SPWebdavClient;
import org.apache.webdav.ui.filechooser.dir.SPResourceNode;
import org.apache.webdav.ui.util.SPUtils;

/**
 * <code>SPPutMethod</code> describes a PutMethod bound to an HttpClient. 
 */
public class SPPutMethod extends PutMethod implements SPWebdavMethod
{
	HttpClient client;
	private String lockToken = null;

	public SPPutMethod( HttpClient client ) {
		setClient( client );
	}
	
	public SPPutMethod( SPResourceNode resource ) {
		setClient( resource.getClient() );
		this.setPath( resource.getResourceUrlPath() );
	}
	
	public void setClient( HttpClient client ) {
		this.client = client;
	}
	
	public HttpClient getClient(){
		return this.client;
	}
	
	public String getMessageContent() {
		return null;
	}
	
	public void refresh() {
		if( hasBeenUsed() )
			recycle();
	}
	
	public SPWebdavMethod execute() throws Exception {
		// The token is read again on every call, so when the client no longer holds one, no If
		// header is added. The client must be an SPWebdavClient.
		lockToken= ((SPWebdavClient)client).getLockToken( path );
		try {
			client.executeMethod( getWebdavMethodHandle() );
			if( lockToken != null ) {
				SPUtils.lock( client, path );
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return this;
	}
	
	public HttpMethod getWebdavMethodHandle(){
		return this;
	}
	
	/**
	 * Adds the stored lock token, when there is one, as an If header after the standard headers.
	 */
	public void generateHeaders( String host, State state) {
		super.generateHeaders( host, state );
		if( lockToken != null ) {
			setHeader( "If", "(<" + lockToken + ">)" );
		}
	}

	public String toString(){
		return "PutMethod()";
	}
}
