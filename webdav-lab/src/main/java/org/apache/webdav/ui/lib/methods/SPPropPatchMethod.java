/*
 * Sends WebDAV PROPPATCH requests through a bound HttpClient, given directly or taken together
 * with the path from an SPResourceNode. execute() sends this object through the client and returns
 * this, so the status can be read from it. refresh() recycles an instance that has already run, so
 * it can be sent again.
 */
package org.apache.webdav.ui.lib.methods;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.webdav.lib.methods.PropPatchMethod;
import org.apache.webdav.ui.filechooser.dir.SPResourceNode;

/**
 * <code>SPPropPatchMethod</code> describes a PropPatchMethod bound to an HttpClient. 
 */
public class SPPropPatchMethod extends PropPatchMethod implements SPWebdavMethod
{
	HttpClient client;
	
	public SPPropPatchMethod( HttpClient client ) {
		this.client = client;
	}
	
	public SPPropPatchMethod( SPResourceNode resource ) {
		this.client = resource.getClient();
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
		try {
			client.executeMethod( getWebdavMethodHandle() );
		} catch (Exception ex) {
			// The failure is printed and then rethrown, so the caller still has to handle it.
			ex.printStackTrace();
			throw ex;
		}
		return this;
	}
	
	public HttpMethod getWebdavMethodHandle(){
		return this;
	}
	
	public String toString(){
		return "PropPatchMethod()";
	}
}
