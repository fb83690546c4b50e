/*
 * Holds the settings for one repository: a base URL, default directory, display name, base
 * mapping, MIME flag, optional custom attribute and login credentials. The constructors fill these
 * fields, setUserDetails can replace the credentials later, and getDefaultURL combines the base
 * URL with the default directory.
 */
package com.lorvoria.editlive.java2.webdav;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Contains information relevent to a repository object.
 */
public class Repository {
    private URL    baseURL;
    private String defaultDir;
    private String name;
    private String username;
    private String password;
    /**
     * Stays null unless the nine-argument constructor or setUserDetails sets it.
     */
    private String domain;
    private String baseMapping;
    /**
     * Only the nine-argument constructor sets this; otherwise it stays null.
     */
    private String customAttribute;
    private boolean useMime; 

    public Repository(URL baseURL, String defaultDir, String name, String baseMapping, boolean useMime)
    {
        this.baseURL    = baseURL;
        this.defaultDir = defaultDir;
        this.name       = name;
        this.baseMapping = baseMapping;
        this.useMime     = useMime; 

        // Credentials default to empty strings here, not null, while domain stays null.
        this.username = "";
        this.password = "";
    }

    public Repository(URL baseURL, String defaultDir, String name, String baseMapping, boolean useMime, String user, String pass)
    {
        this.baseURL    = baseURL;
        this.defaultDir = defaultDir;
        this.name       = name;
        this.baseMapping = baseMapping;
        this.useMime     = useMime; 

        this.username = user;
        this.password = pass;
    }

// Constructs a repository with a custom attribute and a login domain
    public Repository(URL baseURL, String defaultDir, String name, String baseMapping, String filterCriteria, boolean useMime, String user, String pass, String domain)
    {
        this.baseURL    = baseURL;
        this.defaultDir = defaultDir;
        this.name       = name;
        this.baseMapping = baseMapping;
        // The filterCriteria argument is stored as the custom attribute.
        this.customAttribute = filterCriteria;
        this.useMime     = useMime; 

        this.username = user;
        this.password = pass;
        this.domain = domain;
    }

    /**
     * Overwrites all three credential fields together, including any set by a constructor.
     */
    public void setUserDetails(String user, String pass, String domain) {
        this.username = user;
        this.password = pass;
        this.domain = domain;
    }

    public URL getBaseURL()
    {
        return baseURL;
    }

    public String getDefaultDir()
    {
        return defaultDir;
    }

    public URL getDefaultURL() throws MalformedURLException
    {
        return new URL(baseURL, defaultDir);
    }

    public String getName()
    {
        return name;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public String getBaseMapping()
    {
        return baseMapping;
    }

    public String getCustomAttribute()
    {
        return customAttribute;
    }

    public boolean getUseMime()
    {
        return useMime;
    }

    public String toString()
    {
        // Uses the name alone, so the text is null if the name was null.
        return getName();
    }
}
