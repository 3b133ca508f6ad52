/*
 * A panel with one checkbox bound to client_ssl_cert. load ticks it only when the value's string
 * form is exactly "true", and save writes "true" or "false" from the tick.
 */
package branevik.gui.user.restrictions;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;

/**
 * Edits client_ssl_cert ("true" or "false").
 */
public class ClientSslCert extends GuiObj implements GuiInterface {
	private JCheckBox client_ssl_cert_cb = new JCheckBox();

	public ClientSslCert() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		// A non-opaque checkbox lets the panel background show through.
		client_ssl_cert_cb.setOpaque(false);
		client_ssl_cert_cb.setText(LOC.G("Require a client SSL certificate"));
		client_ssl_cert_cb.setBounds(new Rectangle(7, 5, 300, 22));
		// The width of 315 is the checkbox's x of 7 plus its width of 300 plus a small margin.
		this.setPreferredSize(new Dimension(315, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		this.add(client_ssl_cert_cb, null);
	}

	public void load(Vector chain) {
		// Values like "TRUE" or "yes" load as unticked, so a later save rewrites them as "false".
		client_ssl_cert_cb.setSelected(Common.loadVal(chain, "client_ssl_cert", this).toString().equals("true"));
	}

	public void save(Properties user) {
		// Concatenating with "" turns the boolean into "true" or "false".
		user.put("client_ssl_cert", "" + client_ssl_cert_cb.isSelected());
	}

	public String getKeywords() {
		return "client ssl certificate cert";
	}
}
