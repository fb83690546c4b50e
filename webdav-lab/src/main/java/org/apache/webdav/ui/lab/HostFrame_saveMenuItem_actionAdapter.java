/*
 * Forwards each action event from the File | Save menu item to the frame's
 * saveMenuItem_actionPerformed handler, which writes the text area to the current file.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_saveMenuItem_actionAdapter implements ActionListener {
    HostFrame adaptee;
    HostFrame_saveMenuItem_actionAdapter(HostFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.saveMenuItem_actionPerformed(e);
    }
}
