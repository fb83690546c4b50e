/*
 * Forwards every action event from the Cancel button, registered in HostFrame.jbInit, to the
 * frame's cancelButton_actionPerformed handler.
 */
package org.apache.webdav.ui.lab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostFrame_cancelButton_actionAdapter implements ActionListener {
    HostFrame adaptee;
    HostFrame_cancelButton_actionAdapter(HostFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}
