/*
 * Builds a non-modal dialog titled About, with a padded text label in the centre and the OK button
 * on a panel to the south. pack sizes the dialog to fit both parts, so it must run after they are
 * added. OK disposes the dialog.
 */
package org.apache.webdav.ui.lab;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help | About: a line of text and an OK button that closes the dialog.
 */
public class HostFrame_AboutBox extends JDialog {

    public HostFrame_AboutBox(Frame parent) {
        super(parent, "About");
        JLabel textLabel = new JLabel("WebDAV Client Lab");
        // The 20-pixel empty border on every side keeps the text away from the dialog's edges.
        textLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPane = new JPanel();
        buttonPane.add(okButton);
        getContentPane().add(textLabel, BorderLayout.CENTER);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        pack();
    }
}
