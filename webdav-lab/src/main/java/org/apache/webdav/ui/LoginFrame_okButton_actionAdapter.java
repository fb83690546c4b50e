/*
 * Forwards OK button clicks from the login dialog to its handler.
 */
package org.apache.webdav.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginFrame_okButton_actionAdapter implements ActionListener {
  LoginFrame adaptee;

    LoginFrame_okButton_actionAdapter(LoginFrame adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	// The dialog hides only when the connection check succeeds; otherwise an error box is shown.
	adaptee.okButton_actionPerformed(e);
    }
}
