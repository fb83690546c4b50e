/*
 * Forwards each action event from the File | Open menu item to the frame's
 * openMenuItem_actionPerformed handler, which opens the file chooser.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_openMenuItem_actionAdapter implements ActionListener {
    HostFrame adaptee;
    HostFrame_openMenuItem_actionAdapter(HostFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.openMenuItem_actionPerformed(e);
    }
}
