/*
 * Reads a getcontentlength property's text as a long; text that isn't a decimal number throws
 * NumberFormatException.
 */
package org.apache.webdav.ui.lib.properties;

import org.apache.webdav.lib.Property;

public class GetcontentlengthProperty extends SPProperty {

    public GetcontentlengthProperty( Property property ){
        super(property);
    }

    public long getLength(){
        return Long.parseLong(getPropertyAsString());
    }

}
