/*
 * Sends WebDAV UNLOCK requests through a bound HttpClient. Just before each send, execute() looks
 * up the SPResourceNode for the path through SPUtils and copies that node's lock token onto the
 * request. When no node is found, the token already set on the method is left unchanged. The
 * resource constructor takes both the path and the client from the node.
 */
package org.apache.webdav.ui.lib.methods;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.webdav.lib.methods.UnlockMethod;
import org.apache.webdav.ui.filechooser.dir.SPResourceNode;
import org.apache.webdav.ui.util.SPUtils;

/**
 * <code>SPUnlockMethod</code> describes a UnlockMethod bound to an HttpClient. 
 */
public class SPUnlockMethod extends UnlockMethod implements SPWebdavMethod
{
	HttpClient client;
	
	public SPUnlockMethod( HttpClient client ) {
		this.client = client;
	}
	
	public SPUnlockMethod( SPResourceNode resource ) {
		super( resource.getResourceUrlPath() );
		this.client = resource.getClient();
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
		try {
			setLockToken();
			client.executeMethod( getWebdavMethodHandle() );
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return this;
	}
	
	private void setLockToken(){
		// This runs inside execute() before the request, so the request carries the node's current
		// token.
		SPResourceNode node = SPUtils.getSPResourceNode( client, path );
		if( node != null ) {
			this.setLockToken( node.getLockToken() );
		}
	}
	
	public HttpMethod getWebdavMethodHandle(){
		return this;
	}
	
	public String toString(){
		return "UnlockMethod()";
	}
}
