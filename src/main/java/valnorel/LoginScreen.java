/*
 * Picks a web-view or native login configuration; both are public, optional and null when absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "login-screen", strict = false)
public class LoginScreen {

    @Element(name = "web-view", required = false)
    public WebViewConfig webView;

    @Element(name = "native", required = false)
    public NativeScreen nativeLogin;
}
