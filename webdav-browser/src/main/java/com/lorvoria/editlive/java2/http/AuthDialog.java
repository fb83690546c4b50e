package com.lorvoria.editlive.java2.http;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A modal dialog asking for a user name and password for a realm, and a domain for NTLM.
 */
public class AuthDialog extends JDialog {
  private JLabel messageLabel = new JLabel();
  private JTextField usernameField = new JTextField(20);
  private JPasswordField passwordField = new JPasswordField(20);
  private JLabel domainLabel = new JLabel("Domain:");
  private JTextField domainField = new JTextField(20);
  private boolean okay = false;

  /**
   * @param owner  the owner frame, or null
   * @param title  the dialog title
   * @param realm  the realm the credentials are for
   */
  public AuthDialog(Frame owner, String title, String realm) {
    super(owner, title, true);
    JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
    fields.add(new JLabel("Realm:"));
    fields.add(new JLabel(realm));
    fields.add(new JLabel("User name:"));
    fields.add(usernameField);
    fields.add(new JLabel("Password:"));
    fields.add(passwordField);
    fields.add(domainLabel);
    fields.add(domainField);
    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okay = true;
        setVisible(false);
      }
    });
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);
    JPanel content = new JPanel(new BorderLayout(8, 8));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(messageLabel, BorderLayout.NORTH);
    content.add(fields, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    getRootPane().setDefaultButton(okButton);
  }

  public void setMessage(String message) {
    messageLabel.setText(message);
  }

  public void setContents(String username, String password, String domain) {
    usernameField.setText(username);
    passwordField.setText(password);
    domainField.setText(domain);
  }

  /**
   * Shows the dialog until OK or Cancel; the domain is asked for only for NTLM.
   */
  public void showDialog(boolean ntlm) {
    domainLabel.setVisible(ntlm);
    domainField.setVisible(ntlm);
    okay = false;
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  /** True when the dialog was closed with OK. */
  public boolean okay() {
    return okay;
  }

  public String getUsername() {
    return usernameField.getText();
  }

  public String getPassword() {
    return new String(passwordField.getPassword());
  }

  public String getDomain() {
    return domainField.getText();
  }
}
