/*
 * Passes each RESET click to MainFrame, which clears the fields and moves focus back to the
 * password field.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_resetButton_actionAdapter implements ActionListener {
	MainFrame adaptee;

	MainFrame_resetButton_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.resetButton_actionPerformed(e);
	}
}
