/*
 * Wraps a GUI panel in a 1050 by 576 window; the static GUI.allowExit flag chooses whether closing
 * exits the JVM or only disposes the frame.
 */
package dorvavio;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class GUIFrame extends JFrame {
    public GUIFrame() {
        GUI gui = new GUI();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(gui, BorderLayout.CENTER);
        if (gui.allowExit) {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        } else {
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
        setSize(new Dimension(1050, 576));
        setVisible(true);
    }
    
    public static void main(String[] _args) {
        // Set before construction, because the constructor reads this flag to choose the close
        // action.
        GUI.allowExit = true;
        new GUIFrame();
    }
}
