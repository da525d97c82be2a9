/*
 * Stand-in for the host map app's class com.galdetix.net.AtakAuthenticationCredentials: a user name and
 * password stored for a site.
 */
package com.galdetix.net;

public class AtakAuthenticationCredentials {

    public String type;
    public String site;
    public String username;
    public String password;

    public AtakAuthenticationCredentials() {
    }

    public AtakAuthenticationCredentials(String type, String site, String username, String password) {
        this.type = type;
        this.site = site;
        this.username = username;
        this.password = password;
    }
}
