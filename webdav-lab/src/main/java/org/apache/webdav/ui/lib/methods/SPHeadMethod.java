/*
 * Sends HTTP HEAD requests through a bound HttpClient; the two-argument constructor also sets the
 * path to query. execute() sends this object through the client and returns this, so the status
 * and headers can be read from it. refresh() recycles an instance that has already run, so it can
 * be sent again.
 */
package org.apache.webdav.ui.lib.methods;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.webdav.lib.methods.HeadMethod;

/**
 * <code>SPHeadMethod</code> describes a HeadMethod bound to an HttpClient. 
 */
public class SPHeadMethod extends HeadMethod implements SPWebdavMethod
{
	HttpClient client;
	
	public SPHeadMethod( HttpClient client ) {
		this.client = client;
	}
	public SPHeadMethod( HttpClient client, String resourceUrlPath ) {
		this.client = client;
		setPath( resourceUrlPath );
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
		return "HeadMethod()";
	}
}
