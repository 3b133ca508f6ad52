/*
 * Holds the daily upload cap in a labelled text field; load fills it from Common.loadVal and save
 * writes its text back to the user's Properties.
 */
package branevik.gui.user.settings;

import branevik.gui.LOC;
import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import branevik.handlers.Common;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits max_upload_amount_day, the most the user may upload in a day.
 */
public class MaxUploadAmountPerDay extends GuiObj implements GuiInterface {
	private JLabel jLabel1 = new JLabel();
	private JTextField max_upload_amount_day = new JTextField();
	private JLabel jLabel2 = new JLabel();

	public MaxUploadAmountPerDay() {
		try {
			jbInit();
		} catch (Exception e) {
			Common.debug(1, e);
		}
		this.setVisible(true);
	}

	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(673, 32));
		this.setBounds(new Rectangle(10, 10, 400, 35));
		this.setLayout(null);
		jLabel1.setText(LOC.G("Max Upload Amount Per Day:"));
		// The label is 225 wide from x 12, so it ends at 237, three pixels before the field at
		// 240.
		jLabel1.setBounds(new Rectangle(12, 6, 225, 16));
		max_upload_amount_day.setBounds(new Rectangle(240, 3, 100, 22));
		jLabel2.setText(LOC.G("(K, 0=no limit)"));
		jLabel2.setBounds(new Rectangle(348, 6, 320, 16));
		this.add(jLabel1, null);
		this.add(max_upload_amount_day, null);
		this.add(jLabel2, null);
	}

	public void load(Vector chain) {
		// The loaded value must be non-null, as toString is called on it directly.
		max_upload_amount_day.setText(Common.loadVal(chain, "max_upload_amount_day", this).toString());
	}

	public void save(Properties user) {
		// The text is saved unparsed; the hint's "K, 0=no limit" is guidance only and is not
		// checked here.
		user.put("max_upload_amount_day", max_upload_amount_day.getText());
	}

	public String getKeywords() {
		return "maximum upload amount day daily quota";
	}
}
