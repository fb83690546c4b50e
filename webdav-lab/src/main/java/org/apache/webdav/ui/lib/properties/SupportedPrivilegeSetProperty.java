/*
 * Plain wrapper whose public Property constructor lets SPProperty.factory build it for
 * supported-privilege-set.
 */
package org.apache.webdav.ui.lib.properties;

import org.apache.webdav.lib.Property;

public class SupportedPrivilegeSetProperty extends SPProperty {

    public SupportedPrivilegeSetProperty( Property property ){
        super(property);
    }

}
