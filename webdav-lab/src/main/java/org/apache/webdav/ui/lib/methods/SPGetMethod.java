package org.apache.webdav.ui.lib.methods;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.webdav.lib.methods.GetMethod;
import org.apache.webdav.ui.filechooser.dir.SPResourceNode;

/**
 * <code>SPGetMethod</code> describes a GetMethod bound to an HttpClient. 
 */
public class SPGetMethod extends GetMethod implements SPWebdavMethod
{
	HttpClient client;
	
	public SPGetMethod( HttpClient client ) {
		super();
		// keep the response body in memory
		this.setUseDisk(false); 
		this.client = client;
	}
	
	/**
	 * Takes both the client and the target path from the resource node.
	 */
	public SPGetMethod( SPResourceNode resource ) {
		super();
		// Same in-memory body as the client constructor, so getMessageContent can read it back
		// with getDataAsString.
		this.setUseDisk(false);
		this.setClient( resource.getClient() );
		setPath( resource.getResourceUrlPath() );
	}
	
	public void setClient( HttpClient client ) {
		this.client = client;
	}
	
	public HttpClient getClient(){
		return this.client;
	}
	
	/**
	 * Returns null when the body cannot be read; the error is printed and not thrown.
	 */
	public String getMessageContent() {
		String data = null;
		
		try {
			data = this.getDataAsString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return data;
	}
	
	public void refresh() {
		if( hasBeenUsed() )
			recycle();
	}
	
	/**
	 *  Execute the method and get back a SPWebdavMethod.
	 *  Connection with WebDAV server is done at this time!
	 */
	public SPWebdavMethod execute() throws Exception {
		try {
			// Failures are printed and rethrown.
			client.executeMethod( getWebdavMethodHandle() );
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return this;
	}
	
	public HttpMethod getWebdavMethodHandle(){
		return this;
	}
	
	public String toString(){
		return "GetMethod()";
	}
}
