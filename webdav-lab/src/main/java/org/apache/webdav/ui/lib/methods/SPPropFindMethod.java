/*
 * Sends WebDAV PROPFIND requests through a bound HttpClient and turns the multistatus result into
 * text and SPProperty objects. The client constructor asks for all properties at depth 1. The
 * resource constructor takes the client and path from the node but sets neither depth nor type.
 * executeByName switches the instance to named properties at depth 0 before sending.
 * getMessageContent, getProperty and isCollection read the parsed responses, so they belong after
 * execute().
 */
package org.apache.webdav.ui.lib.methods;

import java.util.Enumeration;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.methods.PropFindMethod;
import org.apache.webdav.lib.properties.ResourceTypeProperty;
import org.apache.webdav.ui.filechooser.dir.SPResourceNode;
import org.apache.webdav.ui.lib.properties.SPProperty;

/**
 * <code>SPPropFindMethod</code> describes a PropFindMethod bound to an HttpClient. 
 */
public class SPPropFindMethod extends PropFindMethod implements SPWebdavMethod
{
	HttpClient client;
	
	/**
	 * These defaults are used only by the client constructor: depth 1 covers the resource and its
	 * direct children, and ALL requests every property.
	 */
	private int default_DEPTH = DEPTH_1;
    private int default_PROP_TYPE = ALL;
    
	public SPPropFindMethod( HttpClient client ) {
		this.client = client;
		setDepth( default_DEPTH );
		setType( default_PROP_TYPE );
	}
	
	public SPPropFindMethod( SPResourceNode resource ) {
		client = resource.getClient();
		setPath( resource.getResourceUrlPath() );
	}
	
	public void setClient( HttpClient client ) {
		this.client = client;
	}
	
	public HttpClient getClient(){
		return this.client;
	}
	
	public String getMessageContent() {
		return new StringBuffer()
			.append( getAllResponseURLs_asString() )
			.append( "\n\n" )
			.append( getResponseProperties_asString( getPath() ) )
			.toString();
	}
	
	private String getAllResponseURLs_asString(){
		String s;
		String allResponseURLs = "\nALL RESPONSE URLs: \n";
		
		// getAllResponseURLs() yields strings
			for(
				Enumeration urls = getAllResponseURLs();
				urls.hasMoreElements();
			) {
				s = (String)urls.nextElement();
				allResponseURLs = allResponseURLs.concat(
					( s ) + "\n"
				);
			}
			
		return allResponseURLs;
	}
	
	private String getResponseProperties_asString( String urlPath ){
		String responseProperties =
			"RESPONSE PROPERTIES of " + urlPath +
			" : \n";
		
		SPProperty s;
		String stringLine = "";
		
		for(
			Enumeration props =
				getResponseProperties(urlPath);
			props.hasMoreElements();
		) {
			// Each raw Property is wrapped by SPProperty.factory so that its value can be printed
			// as a string.
			s =
				SPProperty.factory(
					(Property)props.nextElement()
				);
			// display name = display value:
			stringLine =
				s.getName() +
				" = " +
				s.getPropertyAsString() +
				"\n";
			
			responseProperties = responseProperties.concat( stringLine );
		}
		return responseProperties;
	}
	
	public SPProperty getProperty( String propertyName) {
		return getProperty( propertyName, path );
	}
	
	public SPProperty getProperty( String propertyName, String urlPath ) {
		SPProperty theProperty = null;
		Enumeration propEnum =
			getResponseProperties( urlPath );
		boolean isFound = false;
		Property prop;
		while( ! isFound && propEnum.hasMoreElements() ) {
			prop = (Property)propEnum.nextElement();
			
			// A property matches when propertyName occurs anywhere in its name, so "resourcetype"
			// matches any name ending in it. The first match ends the loop, and the method returns
			// null when nothing matches.
			if( prop.getName().lastIndexOf( propertyName ) != -1 ) {
				theProperty =
					SPProperty.factory( prop );
				isFound = true;
			}
		}
		return theProperty;
	}
	
    public boolean isCollection( String url ) {
    	// The response for url is expected to contain a resourcetype property whose handle is a
    	// ResourceTypeProperty.
    	SPProperty p = getProperty( "resourcetype", url );
    	ResourceTypeProperty resourceType =
			(ResourceTypeProperty)p.getPropertyHandle();
    	return resourceType.isCollection();
    }
    
	public void refresh() {
		if( hasBeenUsed() )
			recycle();
	}
	
	public SPWebdavMethod executeByName(
		java.util.Enumeration propertyList
	)	throws Exception {
		// These settings stay on the instance, so a later plain execute() also asks only for these
		// names at depth 0.
		setPropertyNames( propertyList );
		setType( BY_NAME );
		setDepth( DEPTH_0 );
		
		return this.execute();
	}
	
	public SPWebdavMethod execute() throws Exception {
		try {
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
		return "PropFindMethod()";
	}
}
