/*
 * Holds one factory that returns a new, mutable list with one fresh styler for each of eight
 * screen elements.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

public final class ComponentRenderers {

  private ComponentRenderers() {}

  /**
   * Each call builds new instances and a new ArrayList, so a caller may change the list without
   * affecting later calls. Callers iterate in the order the stylers are added here.
   */
  public static List<ScreenElementStyler> createRenderers() {
    List<ScreenElementStyler> renderers = new ArrayList<>();
    renderers.add(new LoginButtonStyler());
    renderers.add(new CreateAccountButtonStyler());
    renderers.add(new ServerListRenderer());
    renderers.add(new QrButtonRenderer());
    renderers.add(new UsernameRenderer());
    renderers.add(new PasswordWrapperStyler());
    renderers.add(new SaveCredentialsRenderer());
    renderers.add(new RootViewRenderer());
    return renderers;
  }

}
