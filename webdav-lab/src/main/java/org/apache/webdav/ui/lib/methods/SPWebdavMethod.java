package org.apache.webdav.ui.lib.methods;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;

/**
 * <code>SPWebdavMethod</code> the interface implemented by
 * all the WebDAV method wrappers bound to an HttpClient. 
 */
public interface SPWebdavMethod
{
	public String getMessageContent();
	
	public int getStatusCode();
	
	public String getStatusText();
	
	public void refresh();
	
	/**
	 * The shown implementations return themselves, so handle and wrapper are one object.
	 */
	public HttpMethod getWebdavMethodHandle();
	
	public void setPath( String path );
	
	/**
	 * The returned object carries the status; it is not always this.
	 */
	public SPWebdavMethod execute() throws Exception;
	
	public void setClient( HttpClient client );
	
	public HttpClient getClient();
}
