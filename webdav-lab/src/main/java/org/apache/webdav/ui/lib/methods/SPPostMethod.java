/*
 * Sends HTTP POST requests through the HttpClient bound at construction or by setClient. execute()
 * sends this object through that client and returns this, so the status can be read from it.
 * refresh() recycles an instance that has already run, so it can be sent again.
 */
package org.apache.webdav.ui.lib.methods;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.webdav.lib.methods.PostMethod;

/**
 * <code>SPPostMethod</code> describes a PostMethod bound to an HttpClient. 
 */
public class SPPostMethod extends PostMethod implements SPWebdavMethod
{
	HttpClient client;
	
	public SPPostMethod( HttpClient client ) {
		this.client = client;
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
		return "PostMethod()";
	}
}
