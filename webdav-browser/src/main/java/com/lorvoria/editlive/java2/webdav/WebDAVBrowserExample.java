package com.lorvoria.editlive.java2.webdav;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows WebDAVBrowser in a frame with one repository: URL, name and an optional base mapping.
 * Double-clicking a file prints its getSelectedURL().
 */
public class WebDAVBrowserExample {
  public static void main(String[] args) throws Exception {
    final WebDAVBrowser browser = new WebDAVBrowser("Repository " + args[1], null, null, null, null);
    browser.addRepository(new URL(args[0]), args[1], args.length > 2 ? args[2] : null, true);
    // The browser points at the file itself while it notifies the listener, so the selection is
    // read once the double-click has been handled.
    browser.setActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            System.out.println(browser.getSelectedURL());
          }
        });
      }
    });
    JFrame frame = new JFrame("WebDAV browser");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(browser);
    frame.setSize(640, 400);
    frame.setVisible(true);
    browser.connect();
  }
}
