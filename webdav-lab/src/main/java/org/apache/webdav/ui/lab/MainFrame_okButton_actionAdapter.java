/*
 * Passes each OK click to MainFrame, which rebuilds the client from the fields, checks the
 * connection and opens the host window.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_okButton_actionAdapter implements ActionListener {
	MainFrame adaptee;

	MainFrame_okButton_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.okButton_actionPerformed(e);
	}
}
