/*
 * Pairs a display label with a value, and toString returns the label for display.
 */
package branevik.handlers;

public class menuItem {
	String display = null;
	Object val = null;
	public menuItem(String display,Object val)
	{
		this.display = display;
		this.val = val;
	}
	public Object getVal()
	{
		return this.val;
	}
	public String toString()
	{
		return display;
	}
}
