/*
 * Forwards each action event from the File | UnLock menu item to the frame's
 * unlockMenuItem_actionPerformed handler, which unlocks the current file if one is open.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_unlockMenuItem_actionAdapter implements ActionListener {
    HostFrame adaptee;
    HostFrame_unlockMenuItem_actionAdapter(HostFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.unlockMenuItem_actionPerformed(e);
    }
}
