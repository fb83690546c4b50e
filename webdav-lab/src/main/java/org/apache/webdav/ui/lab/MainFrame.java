package org.apache.webdav.ui.lab;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.Keymap;

import org.apache.commons.httpclient.Credentials;
import org.apache.webdav.ui.SPWebdavClient;

/**
* MainFrame Class
 *
 * This class collects all user input  parameter
 * then launches  Host Frame
 *
 */
public class MainFrame extends JFrame {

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
	private boolean focusIsSet = false;  // focus is only set once until reset
	private boolean pathFieldVisible = true;
	private String currentPath;
	protected SPWebdavClient webdavClient = null;
	protected String proxyServer = null;

	public MainFrame(String webdavServer,
		String rootPath,
		String userName,
		String userPasswd) {
		// The path is stored before jbInit, which copies it into the path field.
		currentPath = rootPath;
		// This lets processWindowEvent receive close and activate events even when no
		// WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// The client must exist before jbInit, because jbInit fills the host, port and user
			// fields from the client's getters. A server string that cannot be parsed leaves no
			// client, so the fields start empty for the user to fill in.
			createWebdavClient(webdavServer, userName, userPasswd);
		} catch (java.lang.Exception e) {
			webdavClient = null;
			e.printStackTrace();
		}
		try {
			jbInit();
		} catch (java.lang.Exception e) {
			 e.printStackTrace();
		}
	}

	/**
	 * Displays the frame in the center of the screen.
	 */
	public void showAtCentre() {
		// Display the client in the centre of the screen.
		this.validate();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();

		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		setLocation((screenSize.width - frameSize.width) / 2,
		(screenSize.height - frameSize.height) / 2);
		// Visibility is applied only here, so setPathFieldVisible takes effect on the next call to
		// this method.
		pathField.setVisible(isPathFieldVisible());
		pathLabel.setVisible(isPathFieldVisible());
		this.setVisible(true);
	}
	/**
	* Retrieves the current WebdavClient object.
	 *
	 * @return - the current SPWebdavClient.
	 */
	public SPWebdavClient getWebdavClient() {
		return webdavClient;
	}
	/**
	 * Retrieves the Webdav server value.
	 *
	 * @return - the current Webdav server host name and port (hostname:port).
	 */
	public String getWebdavServer() {
		// With no client, both parts are null, and StringBuffer appends them as the text
		// "null:null".
		return new StringBuffer().append(this.getHostName())
			.append(":")
			.append(this.getHostPort()).toString();
	}
	/**
	 * Retrieves the Current Host Name.
	 *
	 * @return - the current host name.
	 */
	public String getHostName() {
		if (webdavClient == null) {
			return null;
		}
		return webdavClient.getSessionHost();
	}
	/**
	 * Retrieves the Current Host Port.
	 *
	 * @return - the current host port.
	 */
	public String getHostPort() {
		if (webdavClient == null) {
			return null;
		}
		return webdavClient.getSessionPort();
	}
	/**
	 * Retrieves the Current Path.
	 *
	 * @return - the current path value.
	 */
	public String getCurrentPath() {
		return currentPath;
	}
	/**
	 * Retrieves the User Name.
	 *
	 * @return - the current user name.
	 */
	public String getUserName() {
		if (webdavClient == null) {
			return null;
		}
		return webdavClient.getCredentials().getUserName();
	}
	/**
	 * Retrieves the User Password.
	 *
	 * @return - the current user password.
	 */
	public String getUserPasswd() {
		if (webdavClient == null) {
			return null;
		}
		return webdavClient.getCredentials().getPassword();
	}
	/**
	 * Retrieves the Proxy Server and Port
	 *
	 * @return - the current Proxy Server and Port (server:port).
	 */
	public String getProxyServer() {
		return proxyServer;
	}
	/**
	 * Sets the current Proxy Server and Port
	 * (re)creates the webdavClient with Proxy Server
	 * specified.
	 *
	 * @param server - Proxy Server and Port (server:port).
	 */
	public void setProxyServer(String server) {
		// A null server leaves both the proxy and the client unchanged.
		if (server == null) return;
		proxyServer = server;
		// This expects "server:port" and splits at the first colon. Without a colon the whole
		// string is parsed as the port, and substring(0, -1) would throw.
		int portIndex = proxyServer.indexOf(':');
		int port = Integer.parseInt(proxyServer.substring(portIndex + 1));
		String name = proxyServer.substring(0, portIndex);
		SPWebdavClient cli = new SPWebdavClient();
		// Host, port and credentials are copied from the current client, so one must already
		// exist. With no client, parsing the null port throws NumberFormatException.
		cli.startSession(getHostName(), Integer.parseInt(getHostPort()), name, port);
		Credentials credential = new Credentials(getUserName(), getUserPasswd());
		cli.setCredentials(credential);
		webdavClient = cli;
	}
	/**
	 * Sets the status of the path field in the main frame
	 *
	 * @param b - boolean status
	 */
	public void setPathFieldVisible(boolean b) {
		this.pathFieldVisible = b;
	}
	/**
	 * Return the current status of the path field in the main frame
	 *
	 * @return - boolean current status
	 */
	public boolean isPathFieldVisible() {
		return pathFieldVisible;
	}
	/**
	* Resets all textField parameters to "".
	*/
	protected void resetTextFields() {
		hostField.setText("");
		portField.setText("");
		// A hidden path field keeps its value, and the OK button still reads it.
		if (isPathFieldVisible()) {
			pathField.setText("");
		}
		userField.setText("");
		passwdField.setText("");
		focusIsSet = false; // set focus to password after reset
		setFocus();
	}
	/**
	 * Exits when the window is closing and sets the focus
	 * when the window is activated.
	 *
	 * @param e WindowEvent
	 */
	protected void processWindowEvent(WindowEvent e) {
		// The superclass handles the event first, so registered listeners run before the JVM exits
		// on close.
		super.processWindowEvent(e);
		// Close box clicked.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// This ends the whole JVM, not just this frame.
			System.exit(0);
		}
		// activated.
		if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
			// Activation repeats on every return to the window, but setFocus acts only once until
			// the next reset.
			setFocus();
		}
	}
	
	private void jbInit() throws Exception {
		contentPane = (JPanel)getContentPane();
		contentPane.setLayout(contentPaneLayout);
		this.setSize(new Dimension(400, 300));
		this.setTitle("Host Connection");
		sessionPane.setBorder(BorderFactory.createRaisedBevelBorder());
		sessionPane.setLayout(sessionPaneLayout);
		emptyPanel1.setLayout(null);
		hostLabel.setMaximumSize(new Dimension(100, 17));
		hostLabel.setMinimumSize(new Dimension(100, 17));
		hostLabel.setPreferredSize(new Dimension(100, 17));
		hostLabel.setRequestFocusEnabled(false);
		hostLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		hostLabel.setText("Host Name:");
		hostField.setMinimumSize(new Dimension(220, 21));
		hostField.setPreferredSize(new Dimension(220, 21));
		hostField.setColumns(50);
		// These getters return null when no client exists.
		hostField.setText(this.getHostName());
		emptyPanel1.setMinimumSize(new Dimension(100, 34));
		emptyPanel1.setPreferredSize(new Dimension(100, 34));
		emptyPanel1.setRequestFocusEnabled(false);
		portLabel.setMaximumSize(new Dimension(100, 17));
		portLabel.setMinimumSize(new Dimension(100, 17));
		portLabel.setPreferredSize(new Dimension(100, 17));
		portLabel.setRequestFocusEnabled(false);
		portLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		portLabel.setText("Port:");
		portField.setMinimumSize(new Dimension(60, 21));
		portField.setPreferredSize(new Dimension(60, 21));
		portField.setText(this.getHostPort());
		pathLabel.setMaximumSize(new Dimension(100, 17));
		pathLabel.setMinimumSize(new Dimension(100, 17));
		pathLabel.setPreferredSize(new Dimension(100, 17));
		pathLabel.setRequestFocusEnabled(false);
		pathLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		pathLabel.setText("Root Path:");
		pathField.setMinimumSize(new Dimension(200, 21));
		pathField.setPreferredSize(new Dimension(200, 21));
		pathField.setText(this.currentPath);
		emptyPanel2.setMinimumSize(new Dimension(100, 34));
		emptyPanel2.setPreferredSize(new Dimension(100, 34));
		emptyPanel2.setRequestFocusEnabled(false);
		emptyPanel2.setLayout(null);
		userLabel.setMaximumSize(new Dimension(100, 17));
		userLabel.setMinimumSize(new Dimension(100, 17));
		userLabel.setPreferredSize(new Dimension(100, 17));
		userLabel.setRequestFocusEnabled(false);
		userLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		userLabel.setText("User Name:");
		passwdLabel.setMaximumSize(new Dimension(100, 17));
		passwdLabel.setMinimumSize(new Dimension(100, 17));
		passwdLabel.setPreferredSize(new Dimension(100, 17));
		passwdLabel.setRequestFocusEnabled(false);
		passwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		passwdLabel.setText("Password:");
		resetButton.setRequestFocusEnabled(false);
		resetButton.setText("RESET");
		resetButton.addActionListener(new MainFrame_resetButton_actionAdapter(this));
		okButton.setRequestFocusEnabled(false);
		okButton.setText("OK");
		okButton.addActionListener(new MainFrame_okButton_actionAdapter(this));
		emptyPanel3.setLayout(null);
		emptyPanel3.setRequestFocusEnabled(false);
		emptyPanel3.setPreferredSize(new Dimension(100, 34));
		emptyPanel3.setMinimumSize(new Dimension(100, 34));
		userField.setMinimumSize(new Dimension(80, 21));
		userField.setPreferredSize(new Dimension(80, 21));
		userField.setText(this.getUserName());
		passwdField.setPreferredSize(new Dimension(80, 21));
		passwdField.setMinimumSize(new Dimension(80, 21));
		passwdField.setText(this.getUserPasswd());
		contentPane.add(sessionPane, BorderLayout.CENTER);
		// Rows 0, 4 and 7 hold empty spacer panels four columns wide. Labels sit in column 0 and
		// fields start at column 1.
		sessionPane.add(emptyPanel1, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(hostLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(portLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(pathLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(emptyPanel2, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(userLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(passwdLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(emptyPanel3, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(resetButton, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The OK button fills the rest of row 8 from column 3.
		sessionPane.add(okButton, new GridBagConstraints(3, 8, GridBagConstraints.REMAINDER, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(hostField, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The 20-pixel right inset keeps the short port field apart from the columns to its right.
		sessionPane.add(portField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20), 0, 0));
		sessionPane.add(pathField, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(userField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		sessionPane.add(passwdField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Remove the return key binding from the host field keymap
		// so that the return key reaches the root pane, where
		// the OK button is set as the default button.
		Keymap hostFieldKeyMap = hostField.getKeymap();
		KeyStroke returnKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		hostFieldKeyMap.removeKeyStrokeBinding(returnKey);
		getRootPane().setDefaultButton(okButton);
	}

	private void setFocus() {
		if (!focusIsSet) {
			// Focus goes to the password field because host, port and user are usually prefilled
			// from the constructor arguments.
			passwdField.requestFocus();
			focusIsSet = true;
		}
	}

	protected void launch_HostWindow() {
		// This centres the new frame the same way as showAtCentre, clamped to the screen size.
		HostFrame newHost = new HostFrame(getWebdavClient(), getCurrentPath());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = newHost.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		newHost.setLocation((screenSize.width - frameSize.width) / 2,
		(screenSize.height - frameSize.height) / 2);
		newHost.setVisible(true);
	}

	/**
	 * Creates the webdavClient based on the parameters given.
	 *
	 * @param webdavServer - String in the form host:port
	 * @param userName - User Name
	 * @param userPasswd - User Password
	 */
	protected void createWebdavClient(String webdavServer,
		String userName, String userPasswd) {
		// The port is the text after the last colon, so the host part may itself contain colons.
		// For example, "host:8080" gives host "host" and port 8080. With no colon, substring(0,
		// -1) throws; a non-numeric port throws NumberFormatException.
		int portIndex = webdavServer.lastIndexOf(":");
		String host = webdavServer.substring(0, portIndex);
		String port = webdavServer.substring(portIndex + 1);
			// The field is replaced before startSession runs, so the previous client is gone even
			// if the session fails to start.
			webdavClient = new SPWebdavClient();
			webdavClient.startSession(host, Integer.parseInt(port));
			Credentials credential = new Credentials(userName, userPasswd);
			webdavClient.setCredentials(credential);
	}
	/**
	* Validates the Webdav connection by doing an Head request
	* on the current path.
	 */
	protected void validateClient() throws Exception {
		// A failed request surfaces as an exception from execute; okButton_actionPerformed relies
		// on that to avoid opening the host window.
		org.apache.webdav.ui.lib.methods.SPHeadMethod head =
		new org.apache.webdav.ui.lib.methods.SPHeadMethod(getWebdavClient(), getCurrentPath());
		head.execute();
	}

	// Event Action Handlers
	protected void resetButton_actionPerformed(ActionEvent e) {
		resetTextFields();
	}
	protected void okButton_actionPerformed(ActionEvent e) {
		try {
			// The path is read first, because validateClient and HostFrame both take it through
			// getCurrentPath.
			currentPath = pathField.getText();
			createWebdavClient(
				new StringBuffer().append(hostField.getText())
					.append(":")
					.append(portField.getText()).toString(),
				userField.getText(), (new String(passwdField.getPassword())));
			// recreate the Webdav client if Proxy Exists
			this.setProxyServer(getProxyServer());
			// validate the connection before launching
			// the HostFrame window
			validateClient();
			// This is reached only if the HEAD request completed without throwing.
			launch_HostWindow();
		} catch (Exception ex) {
			// report error message and null out the connection
			String suggestionMsg = "Connection Failure";
			String errorMsg;
			// The message is built while the client is still set. Once it is nulled below,
			// getWebdavServer would yield "null:null".
			if (getProxyServer() == null) {
				errorMsg = new StringBuffer().append("Unable to connect to ")
					.append(getWebdavServer())
					.append("\n")
					.append(ex.getMessage()).toString();
			} else {
				errorMsg = new StringBuffer().append("Unable to connect to ")
					.append(getWebdavServer())
					.append(".\n")
					.append("Proxy Server = ")
					.append(getProxyServer())
					.append(".\n")
					.append(ex.getMessage()).toString();
			}
			JOptionPane.showMessageDialog(null,
				errorMsg,
				suggestionMsg,
				JOptionPane.ERROR_MESSAGE);
			// After a failure the getters return null until OK succeeds.
			webdavClient = null;
			ex.printStackTrace();
		}
	}
} // end of class MainFrame
