package org.apache.webdav.lib.properties;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.util.DOMUtils;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.w3c.dom.Element;

/**
 * represents the webdav getlastmodified property
 *
 */
public class GetLastModifiedProperty extends BaseProperty {
    public static final String TAG_NAME = "getlastmodified";
    public static final String DATE_FORMAT = "EEE, d MMM yyyy kk:mm:ss z";
    /**
     * ctor
     */
    public GetLastModifiedProperty(ResponseEntity response,Element element) {
        super(response,element);
        // Locale.US keeps English day and month names parseable under any default locale; "kk"
        // reads hours as 1 to 24.
        format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
    }

    /** date format */
    protected DateFormat format = null;

    /**
     * get the date
     * @returns a date representing the resource's last modfied time, or null if it cannot be parsed
     */
    public Date getDate() {
        Date date = null;
        try {
            // A ParseException is swallowed, so an unparsable value gives null instead of an
            // error.
            date = format.parse(DOMUtils.getTextValue(element));
        } catch(ParseException e) { }
        return date;
    }
}
