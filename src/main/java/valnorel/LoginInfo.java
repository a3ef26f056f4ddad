/*
 * Mutable holder for the user's login input and the chosen server name. LoginFormReader fills it
 * from the screen, and LoginValidator checks it.
 */
package valnorel;

public class LoginInfo
{
    private String password;
    /**
     * Wrapper hint text, passed into the missing-password toast so the message uses the field's
     * on-screen label.
     */
    private String passwordHint;
    /**
     * Wrapper hint text, passed into the missing-username toast.
     */
    private String usernameHint;
    private boolean saveCredentials;
    /**
     * Not set by LoginFormReader; LoginValidator checks it against the server-list field and
     * ServerPolicy.
     */
    private String serverName;
    private String username;

    public String getPasswordHint()
    {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint)
    {
        this.passwordHint = passwordHint;
    }

    public String getUsernameHint()
    {
        return usernameHint;
    }

    public void setUsernameHint(String usernameHint)
    {
        this.usernameHint = usernameHint;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean isSaveCredentials()
    {
        return saveCredentials;
    }

    public void setSaveCredentials(boolean saveCredentials)
    {
        this.saveCredentials = saveCredentials;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    @Override
    public String toString()
    {
        // Both hint fields are left out of this text.
        return "LoginInfo{" +
                "password='" + password + '\'' +
                ", saveCredentials=" + saveCredentials +
                ", serverName='" + serverName + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
