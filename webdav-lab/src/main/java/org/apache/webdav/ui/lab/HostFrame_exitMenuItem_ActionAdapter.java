/*
 * Forwards each action event from the File | Exit menu item to the frame's
 * exitMenuItem_actionPerformed handler, which hides the window.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_exitMenuItem_ActionAdapter implements ActionListener {
    HostFrame adaptee;
    HostFrame_exitMenuItem_ActionAdapter(HostFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.exitMenuItem_actionPerformed(e);
    }
}
