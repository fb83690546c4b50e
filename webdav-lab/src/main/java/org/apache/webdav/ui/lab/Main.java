package org.apache.webdav.ui.lab;

/**
 * Starts the lab: host:port, root path, user, password and an optional proxy host:port.
 */
public class Main {
	public static void main(String[] args) {
		MainFrame frame = new MainFrame(args[0], args[1], args[2], args[3]);
		frame.setProxyServer(args.length > 4 ? args[4] : null);
		frame.showAtCentre();
	}
}
