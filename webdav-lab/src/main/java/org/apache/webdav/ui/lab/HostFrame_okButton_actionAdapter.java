/*
 * Forwards each OK button action to the frame's okButton_actionPerformed handler, which executes
 * the chosen method and then displays the response.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_okButton_actionAdapter implements ActionListener {
  HostFrame adaptee;
  HostFrame_okButton_actionAdapter(HostFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
