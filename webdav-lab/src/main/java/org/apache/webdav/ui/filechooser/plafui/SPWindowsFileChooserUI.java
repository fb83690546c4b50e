package org.apache.webdav.ui.filechooser.plafui;

import org.apache.webdav.ui.filechooser.SPFileChooser;

/**
 * The chooser's look where os.name names Windows. This JDK carries no Windows look-and-feel
 * classes, so it shows the coloured Metal list.
 */
public class SPWindowsFileChooserUI extends SPMetalFileChooserUI {

	public SPWindowsFileChooserUI(SPFileChooser fileChooser) {
		super(fileChooser);
	}
}
