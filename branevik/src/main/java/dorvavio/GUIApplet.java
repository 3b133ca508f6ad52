/*
 * Copies applet parameters into same-named system properties, always sets the autocookies property
 * to true, then opens a GUIFrame window.
 */
package dorvavio;

import java.applet.Applet;

public class GUIApplet extends Applet {
    public void init() {
        // getParameter returns null for an absent parameter, and Properties.put then throws
        // NullPointerException, so each of these parameters must be supplied.
        System.getProperties().put("dorvavio.remote.protocol", getParameter("dorvavio.remote.protocol"));
        System.getProperties().put("dorvavio.remote.ip", getParameter("dorvavio.remote.ip"));
        System.getProperties().put("dorvavio.remote.port", getParameter("dorvavio.remote.port"));
        System.getProperties().put("dorvavio.remote.crushauth", getParameter("dorvavio.remote.crushauth"));
        System.getProperties().put("dorvavio.tunnels", getParameter("dorvavio.tunnels"));
        System.getProperties().put("dorvavio.autocookies", "true");
        new GUIFrame();
    }
}
