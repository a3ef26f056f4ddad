/*
 * Holds the `<company-info>` element: name, url, email, about text, a project id and a nested
 * social-links block, each optional and null when absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "company-info", strict = false)
public class CompanyInfo {
    @Element(name = "name", required = false)
    private String name;

    @Element(name = "url", required = false)
    private String url;

    @Element(name = "email", required = false)
    private String email;

    @Element(name = "social-links", required = false)
    private SocialLinks socialLinks;

    @Element(name = "about-content", required = false)
    private String  aboutContent;

    @Element(name = "google-project-id", required = false)
    private String googleProjectId;

    public String getAboutContent() {
        return aboutContent;
    }

    /**
     * Null when `<social-links>` is absent, unlike SocialLinks.getItems, which falls back to an
     * empty list; check this level first.
     */
    public SocialLinks getSocialLinks() {
        return socialLinks;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getGoogleProjectId() {
        return googleProjectId;
    }
}
