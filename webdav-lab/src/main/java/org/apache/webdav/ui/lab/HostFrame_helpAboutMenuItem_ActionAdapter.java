/*
 * Forwards each action event from the Help | About menu item to the frame's
 * helpAboutMenuItem_actionPerformed handler, which opens the centred modal dialog.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_helpAboutMenuItem_ActionAdapter implements ActionListener {
    HostFrame adaptee;
    HostFrame_helpAboutMenuItem_ActionAdapter(HostFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.helpAboutMenuItem_actionPerformed(e);
    }
}
