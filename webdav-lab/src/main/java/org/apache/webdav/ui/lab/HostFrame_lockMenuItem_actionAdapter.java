/*
 * Forwards each action event from the File | Lock menu item to the frame's
 * lockMenuItem_actionPerformed handler, which locks the current file.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_lockMenuItem_actionAdapter implements ActionListener {
  HostFrame adaptee;
  HostFrame_lockMenuItem_actionAdapter(HostFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.lockMenuItem_actionPerformed(e);
  }
}
