/*
 * Simple XML reads the answer into a TokenXml whose only child, TokenConfig, carries the username,
 * password and authentication username as strings. Either level may be empty: getTokenConfig
 * returns null without an account element, and each credential is null without its element.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Binds the token server's <token> answer: the credentials it hands out for one account.
 */
@Root(name = "token", strict = false)
public class TokenXml {

    @Element(name = "account", required = false)
    private TokenConfig tokenConfig;

    public TokenConfig getTokenConfig() {
        return tokenConfig;
    }

    @Root(name = "account", strict = false)
    public static class TokenConfig {

        @Element(name = "username", required = false)
        private String username;
        @Element(name = "password", required = false)
        private String password;
        @Element(name = "authentication_username", required = false)
        private String authenticationUsername;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getAuthenticationUsername() {
            return authenticationUsername;
        }
    }
}
