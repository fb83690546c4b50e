package org.apache.webdav.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.Keymap;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.webdav.ui.filechooser.SPFileChooser;
import org.apache.webdav.ui.lib.methods.SPHeadMethod;

/**
 * Modal login dialog holding the current SPWebdavClient. OK replaces it with a client built from
 * the fields; a failed OK or closing the window leaves it null.
 */
public class LoginFrame extends JDialog {
  JPanel contentPane;
  BorderLayout contentPaneLayout = new BorderLayout();
  JPanel sessionPane = new JPanel();
  GridBagLayout sessionPaneLayout = new GridBagLayout();
  JPanel emptyPanel1 = new JPanel();
  JLabel hostLabel = new JLabel();
  JTextField hostField = new JTextField();
  JLabel portLabel = new JLabel();
  JTextField portField = new JTextField();
  JLabel pathLabel = new JLabel();
  JTextField pathField = new JTextField();
  JPanel emptyPanel2 = new JPanel();
  JLabel userLabel = new JLabel();
  JTextField userField = new JTextField();
  JLabel passwdLabel = new JLabel();
  JPasswordField passwdField = new JPasswordField();
  JButton resetButton = new JButton();
  JButton okButton = new JButton();
  JPanel emptyPanel4 = new JPanel();
  JPanel emptyPanel3 = new JPanel();
  private boolean focusIsSet = false;
  private boolean pathFieldVisible = false;
  private ResourceBundle props;
  private String rootPath;

  protected SPWebdavClient webdavClient = null;
  protected String proxyServer = null;

    /**
      * Construct the dialog
      */
    public LoginFrame(Frame owner, String webdavServer,
                          String rootPath,
                          String userName, String userPasswd) {
	// Modal, so setVisible(true) in showAtCentre blocks until the dialog is hidden.
	super(owner, true);
	this.rootPath = rootPath;
	// Receive window events so processWindowEvent is called
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);

	// If the bundle cannot be loaded, props stays null and every getProperty call throws, so
	// jbInit fails inside the catch below.
	try {
	    // Get the language resources
	    props = ResourceBundle.getBundle
		("org.apache.webdav.ui.resources.login", Locale.getDefault());
	} catch (Exception ex) {
	    System.err.println("Property loading error:");
	    ex.printStackTrace();
	}

	// The client must exist before jbInit, which fills the fields from its host, port and
	// credentials. If webdavServer cannot be parsed, there is no client and the fields start
	// empty.
	try {
	    createWebdavClient(webdavServer, userName, userPasswd);
	} catch(Exception e) {
	    webdavClient = null;
	    e.printStackTrace();
	}
	try {
	    jbInit();

	} catch(Exception e) {
	    e.printStackTrace();

	}
    }

    /**
     * Show the LoginFrame at centre
     */
    public void showAtCentre() {
	// Validate frames that have preset sizes
	validate();

	//Center the window
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Clamping keeps the offsets non-negative; a 400x300 dialog on a 1024x768 screen lands at
	// (312, 234).
	Dimension frameSize = getSize();
	if (frameSize.height > screenSize.height) {
	    frameSize.height = screenSize.height;
	}
	if (frameSize.width > screenSize.width) {
	    frameSize.width = screenSize.width;
	}
	setLocation((screenSize.width - frameSize.width) / 2,
		    (screenSize.height - frameSize.height) / 2);

	// Applied here rather than in jbInit so setPathFieldVisible takes effect when called after
	// construction.
	pathField.setVisible(isPathFieldVisible());
	pathLabel.setVisible(isPathFieldVisible());

	setVisible(true);
    }

    /**
     * Get the webdav client for this connection
     * @returns the Webdav client
     */
    public SPWebdavClient getWebdavClient() {
	return webdavClient;
    }


    /**
     * Create a web file chooser starting at the current path
     * @returns the file chooser, or null if it could not be created
     */
    public SPFileChooser getWebFileChooser() {
	// Stays null if the chooser cannot be created; the exception is only printed.
	SPFileChooser fileChooser = null;

	try {
	    fileChooser =
		SPFileChooser.createWebFileChooser(getWebdavClient(),
						   pathField.getText());
	    fileChooser.addFileFilter("XML Files (.xml)");
	    fileChooser.addFileFilter("DTD Files (.dtd)");

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return fileChooser;
    }

    /**
     * Get the Webdav server connection
     * @returns the webdavServer name
     */
    public String getWebdavServer() {
	return new StringBuffer().append(getHostName()).append(":").append(getHostPort())
	    .toString();
    }

    /**
     * Get the host name of the Webdav server
     * @returns the hostname
     */
    public String getHostName() {
	if (webdavClient == null) {
	    return null;
	}
	return webdavClient.getHost();
    }

    /**
     * Get the host port of the Webdav server
     * @returns the hostport
     */
    public String getHostPort() {
	if (webdavClient == null) {
	    return null;
	}
	return Integer.toString(webdavClient.getPort());
    }

    /**
     * Get the current directory path on the web server
     * @returns the currentPath
     */
    public String getCurrentPath() {
	return pathField.getText();
    }

    /**
     * Get the user name on the Webdav server
     * @returns the userName
     */
    public String getUserName() {
	if (webdavClient == null) {
	    return null;
	}

	return webdavClient.getCredentials().getUserName();
    }

    /**
     * Get the user password on the Webdav server
     * @returns the String password
     */
    public String getUserPasswd() {
	if (webdavClient == null) {
	    return null;
	}

	return webdavClient.getCredentials().getPassword();
    }

    /**
     * Get the proxyServer name
     * @returns the String proxy server or null if not set
     */
    public String getProxyServer() {
	return proxyServer;
    }

    /**
     * Set the proxyServer name and recreate the client to use it
     * @param server the proxy server as host:port, ignored if null
     */
  public void setProxyServer(String server) {
    // A null argument leaves both proxyServer and the client unchanged.
    if (server == null) {
      return;
    }

    proxyServer = server;
    // Split at the first colon: "proxy:8080" gives name "proxy" and port 8080. Without a colon the
    // whole string is parsed as the port; a bad value throws after proxyServer was already
    // replaced.
    int colonIndex = proxyServer.indexOf(':');
    int proxyPort = Integer.parseInt(proxyServer.substring(colonIndex+1));
    String proxyServerName = proxyServer.substring(0, colonIndex);

    SPWebdavClient client = new SPWebdavClient();
    // Host, port and credentials are copied from the current client, so it must be non-null;
    // otherwise parseInt(null) throws.
    client.startSession(getHostName(),
                        Integer.parseInt(getHostPort()),
                        proxyServerName, proxyPort);
    Credentials credentials = new Credentials(getUserName(), getUserPasswd());
    client.setCredentials(credentials);

    webdavClient = client;
  }

    /**
     * Set the flag to indicate if the path field should be visible
     * @param b true to show the path field
     */
    public void setPathFieldVisible(boolean b) {
	pathFieldVisible = b;
    }

    /**
     * Is the path field visible
     * @returns boolean flag to indicate if the path field is visible
     */
    public boolean isPathFieldVisible() {
	return pathFieldVisible;
    }

    /**
     * Reset the text fields to default values
     */
    protected void resetTextFields() {
	// The path is cleared only while visible, so a hidden path keeps its value.
	hostField.setText("");
	portField.setText("");
	if (isPathFieldVisible()) {
	    pathField.setText("");
	}
	userField.setText("");
	passwdField.setText("");
	// Clearing the flag lets setFocus move focus back to the password field.
	focusIsSet = false;
	setFocus();
    }


  /**
   * Set the focus when the window is activated and drop the client when it is closing
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
	setFocus();
    } else if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	// Closing discards the client and proxy, so a caller reading getWebdavClient after the modal
	// dialog returns gets null.
	webdavClient = null;
	proxyServer = null;
    }
  }

    /**
     * Build the dialog components
     */
    private void jbInit() throws Exception {
	contentPane = (JPanel) this.getContentPane();
	contentPane.setLayout(contentPaneLayout);
	setSize(new Dimension(400, 300));
	setTitle(getProperty("label.hostconnection"));
	sessionPane.setBorder(BorderFactory.createRaisedBevelBorder());
	sessionPane.setLayout(sessionPaneLayout);
	emptyPanel1.setLayout(null);
	hostLabel.setMaximumSize(new Dimension(100, 17));
	hostLabel.setMinimumSize(new Dimension(100, 17));
	hostLabel.setPreferredSize(new Dimension(100, 17));
	hostLabel.setRequestFocusEnabled(false);
	hostLabel.setHorizontalAlignment(SwingConstants.TRAILING);
	hostLabel.setText(getProperty("label.hostname"));
	hostField.setMinimumSize(new Dimension(220, 21));
	hostField.setPreferredSize(new Dimension(220, 21));
	hostField.setColumns(50);
	hostField.setText(getHostName());
	emptyPanel1.setMinimumSize(new Dimension(100, 34));
	emptyPanel1.setPreferredSize(new Dimension(100, 34));
	emptyPanel1.setRequestFocusEnabled(false);
	portLabel.setMaximumSize(new Dimension(100, 17));
	portLabel.setMinimumSize(new Dimension(100, 17));
	portLabel.setPreferredSize(new Dimension(100, 17));
	portLabel.setRequestFocusEnabled(false);
	portLabel.setHorizontalAlignment(SwingConstants.TRAILING);
	portLabel.setText(getProperty("label.port"));
	portField.setMinimumSize(new Dimension(60, 21));
	portField.setPreferredSize(new Dimension(60, 21));
	portField.setText(getHostPort());
	pathLabel.setMaximumSize(new Dimension(100, 17));
	pathLabel.setMinimumSize(new Dimension(100, 17));
	pathLabel.setPreferredSize(new Dimension(100, 17));
	pathLabel.setRequestFocusEnabled(false);
	pathLabel.setHorizontalAlignment(SwingConstants.TRAILING);
	pathLabel.setText(getProperty("label.rootpath"));
	pathField.setMinimumSize(new Dimension(200, 21));
	pathField.setPreferredSize(new Dimension(200, 21));
	pathField.setText(rootPath);
	emptyPanel2.setMinimumSize(new Dimension(100, 34));
	emptyPanel2.setPreferredSize(new Dimension(100, 34));
	emptyPanel2.setRequestFocusEnabled(false);
	emptyPanel2.setLayout(null);
	userLabel.setMaximumSize(new Dimension(100, 17));
	userLabel.setMinimumSize(new Dimension(100, 17));
	userLabel.setPreferredSize(new Dimension(100, 17));
	userLabel.setRequestFocusEnabled(false);
	userLabel.setHorizontalAlignment(SwingConstants.TRAILING);
	userLabel.setText(getProperty("label.username"));
	passwdLabel.setMaximumSize(new Dimension(100, 17));
	passwdLabel.setMinimumSize(new Dimension(100, 17));
	passwdLabel.setPreferredSize(new Dimension(100, 17));
	passwdLabel.setRequestFocusEnabled(false);
	passwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
	passwdLabel.setText(getProperty("label.password"));
	resetButton.setRequestFocusEnabled(false);
	resetButton.setText(getProperty("button.reset"));
	resetButton.addActionListener(new LoginFrame_resetButton_actionAdapter(this));
	okButton.setRequestFocusEnabled(false);
	okButton.setText(getProperty("button.ok"));
	okButton.addActionListener(new LoginFrame_okButton_actionAdapter(this));
	emptyPanel3.setLayout(null);
	emptyPanel3.setRequestFocusEnabled(false);
	emptyPanel3.setPreferredSize(new Dimension(100, 34));
	emptyPanel3.setMinimumSize(new Dimension(100, 34));
	userField.setMinimumSize(new Dimension(80, 21));
	userField.setPreferredSize(new Dimension(80, 21));
	userField.setText(getUserName());
	passwdField.setPreferredSize(new Dimension(80, 21));
	passwdField.setMinimumSize(new Dimension(80, 21));
	passwdField.setText(getUserPasswd());
	contentPane.add(sessionPane, BorderLayout.CENTER);
	// Four-column grid: spacer panels in rows 0, 4 and 7 span all columns, labels sit in column 0
	// and fields start at column 1.
	sessionPane.add(emptyPanel1, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
	   ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(hostLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	   ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(portLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	   ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(pathLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
	   ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(emptyPanel2, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0
	   ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(userLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
	   ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(passwdLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
	   ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(emptyPanel3, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0
	   ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(resetButton, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
	   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	// OK fills the rest of row 8.
	sessionPane.add(okButton, new GridBagConstraints(3, 8, GridBagConstraints.REMAINDER, 1, 0.0, 0.0
	   ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(hostField, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
	   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(portField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20), 0, 0));
	sessionPane.add(pathField, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0
			  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(userField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	sessionPane.add(passwdField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	// let Enter in the host field trigger the default button
	Keymap map = hostField.getKeymap();
	KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	map.removeKeyStrokeBinding(key);

	getRootPane().setDefaultButton(okButton);
    }

    /**
     * Set the focus to the default field
     */
    private void setFocus() {
	// Focus is requested once until resetTextFields clears the flag, so later activations do not
	// pull focus from a field the user chose.
	if (!focusIsSet) {
	    passwdField.requestFocus();
	    focusIsSet = true;
	}
    }

    /**
     * Create the webdav client object
     * @param webdavServer the name of the server
     * @param userName the user login name
     * @param userPasswd the user password
     */
    protected void createWebdavClient(String webdavServer,
				      String userName,
				      String userPasswd) {


	// The last colon separates the port: "host:8080" gives "host" and "8080". Without a colon
	// substring(0, -1) throws before the old client is replaced.
	int colonIndex = webdavServer.lastIndexOf(":");
	String host = webdavServer.substring(0, colonIndex);
	String port = webdavServer.substring(colonIndex+1);
	webdavClient = new SPWebdavClient();
	webdavClient.setDebug(10);
	// A non-numeric port throws here, after webdavClient already holds the new, unstarted client.
	webdavClient.startSession(host, Integer.parseInt(port));

	Credentials credentials = new Credentials(userName, userPasswd);
	webdavClient.setCredentials(credentials);
    }

    /**
     * Ensure that the client is valid
     */
    protected void validateClient()
        throws Exception
    {

	// Any exception from the HEAD request on rootPath is what okButton_actionPerformed treats as a
	// failed login.
	SPHeadMethod headMethod = new SPHeadMethod(getWebdavClient(), rootPath);
	headMethod.execute();
    }

  /**
   * return a labelname from the login resource bundle
   * org.apache.webdav.ui.resources.login
   */
  public String getProperty(String name) {
    // Throws MissingResourceException for an absent key, and NullPointerException if the bundle
    // failed to load.
    return props.getString(name);
  }


    /**
     * Reset the text fields to default values
     */
    protected void resetButton_actionPerformed(ActionEvent e) {
	resetTextFields();
    }


    /**
     * Validate the entered connection - ensure the port is correct, etc
     */
    protected void okButton_actionPerformed(ActionEvent e) {
	try {
	    // rootPath takes the new value before validation and keeps it even if the connection
	    // fails.
	    rootPath = pathField.getText();
	    createWebdavClient(new StringBuffer().append(hostField.getText())
			       .append(":").append(portField.getText()).toString(),
			       userField.getText(),
			       new String(passwdField.getPassword()));
        // createWebdavClient builds a client without a proxy, so the saved proxy is reapplied to
        // the new one here.
        setProxyServer(getProxyServer());
        validateClient();

	    // Hidden only on success; a failure keeps the dialog open for another attempt.
	    setVisible(false);
	} catch (Exception exception) {
	    String title = "Connection Failure";
	    String msg;
	    // Host and port come from the current client, which is still the previous one if parsing
	    // failed before a new client was created.
	    if (getProxyServer() == null) {
		msg = new StringBuffer()
		    .append("Unable to connect to ")
		    .append(getWebdavServer())
		    .append("\n")
		    .append(exception.getMessage())
		    .toString();
	    } else {
		msg = new StringBuffer()
		    .append("Unable to connect to ")
		    .append(getWebdavServer())
		    .append(".\n")
		    .append("Proxy Server = ")
		    .append(getProxyServer())
		    .append(".\n")
		    .append(exception.getMessage())
		    .toString();
	    }
	    JOptionPane.showMessageDialog
		(null, msg, "Connection Failure",   JOptionPane.ERROR_MESSAGE);
	    // A failed attempt leaves no client, so getWebdavClient returns null until a later OK
	    // succeeds.
	    webdavClient = null;
	    exception.printStackTrace();
	}
    }


}
