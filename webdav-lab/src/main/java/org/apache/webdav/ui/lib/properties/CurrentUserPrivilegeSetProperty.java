package org.apache.webdav.ui.lib.properties;

import org.apache.webdav.lib.Property;

/**
 * The current user's privileges on a resource. The library hands in its own
 * CurrentUserPrivilegeSetProperty for that element, which reads them.
 */
public class CurrentUserPrivilegeSetProperty extends SPProperty {

    public CurrentUserPrivilegeSetProperty( Property property ){
        super(property);
    }

    public boolean hasReadAccess(){
        return ((org.apache.webdav.lib.properties.CurrentUserPrivilegeSetProperty)property).hasReadAccess();
    }

    public boolean hasWriteAccess(){
        return ((org.apache.webdav.lib.properties.CurrentUserPrivilegeSetProperty)property).hasWriteAccess();
    }

}
