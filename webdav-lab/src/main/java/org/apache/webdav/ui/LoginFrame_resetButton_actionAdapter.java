/*
 * Forwards Reset button clicks from the login dialog to its handler.
 */
package org.apache.webdav.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginFrame_resetButton_actionAdapter implements ActionListener {
  LoginFrame adaptee;

    LoginFrame_resetButton_actionAdapter(LoginFrame adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	// Clears the text fields (the path only when it is shown), then focuses the password field
	// again.
	adaptee.resetButton_actionPerformed(e);
    }
}
