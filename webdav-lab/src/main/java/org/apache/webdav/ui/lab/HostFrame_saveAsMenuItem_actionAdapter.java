/*
 * Forwards each action event from the File | Save As menu item to the frame's
 * saveAsMenuItem_actionPerformed handler, which asks for a target and then saves.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_saveAsMenuItem_actionAdapter implements ActionListener {
    HostFrame adaptee;
    HostFrame_saveAsMenuItem_actionAdapter(HostFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.saveAsMenuItem_actionPerformed(e);
    }
}
