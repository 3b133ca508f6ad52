package branevik.gui;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JScrollPane;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;

/**
 * The kit of the form preview in Preferences (WebInterface tab): a click on a field of the preview
 * selects its entry in the entry list (the rows of the preview's table are the entries in order).
 */
public class HTMLEditorKit2 extends javax.swing.text.html.HTMLEditorKit {
	Preferences prefs = null;

	public HTMLEditorKit2(Preferences prefs) {
		this.prefs = prefs;
	}

	public ViewFactory getViewFactory() {
		return new HTMLFactory() {
			public View create(Element elem) {
				View v = super.create(elem);
				if (!(v instanceof FormView))
					return v;
				return new FormView(elem) {
					protected Component createComponent() {
						Component c = super.createComponent();
						if (c instanceof JScrollPane)
							((JScrollPane) c).getViewport().getView().addFocusListener(new selector(getElement()));
						else if (c != null)
							c.addFocusListener(new selector(getElement()));
						return c;
					}
				};
			}
		};
	}

	class selector extends FocusAdapter {
		Element elem = null;

		public selector(Element elem) {
			this.elem = elem;
		}

		public void focusGained(FocusEvent e) {
			Element row = elem;
			while (row != null && row.getAttributes().getAttribute(javax.swing.text.StyleConstants.NameAttribute) != HTML.Tag.TR)
				row = row.getParentElement();
			if (row == null)
				return;
			Element table = row.getParentElement();
			int i = 0;
			for (int x = 0; x < table.getElementCount() && table.getElement(x) != row; x++)
				if (table.getElement(x).getAttributes().getAttribute(javax.swing.text.StyleConstants.NameAttribute) == HTML.Tag.TR)
					i++;
			if (i < prefs.webEntryList.getModel().getSize())
				prefs.webEntryList.setSelectedIndex(i);
		}
	}
}
