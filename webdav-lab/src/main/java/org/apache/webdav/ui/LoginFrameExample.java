package org.apache.webdav.ui;

import javax.swing.JFileChooser;

import org.apache.webdav.ui.filechooser.SPFileChooser;

/**
 * Shows LoginFrame (host:port, root path, user, password), then its web file chooser, and prints
 * the chosen file's text.
 */
public class LoginFrameExample {
	public static void main(String[] args) throws Exception {
		LoginFrame login = new LoginFrame(null, args[0], args[1], args[2], args[3]);
		login.setPathFieldVisible(true);
		login.showAtCentre();
		SPFileChooser chooser = (login.getWebdavClient() == null) ? null : login.getWebFileChooser();
		if (chooser != null && chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			System.out.println(chooser.getSelectedSPFile().getWebFileContentAsString());
		}
		System.exit(0);
	}
}
