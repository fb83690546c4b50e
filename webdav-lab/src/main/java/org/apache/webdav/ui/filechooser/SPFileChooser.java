/*
 * Builds a Swing file chooser that browses a WebDAV tree instead of the local disk. Each factory
 * sets the static directory service, wraps it in an SPFileSystemView and hands that to the private
 * constructor. The constructor installs a platform-dependent UI, an SPFileView and files-only
 * selection. Filter strings carry their extensions in parentheses and are checked before an
 * SPFileFilter is built from them. Home directories are given as URL paths and mapped to file
 * paths under the root; setHomeDirectory and getHomeDirectory read the static service, so a
 * factory must run before them.
 */
package org.apache.webdav.ui.filechooser;

import java.awt.Color;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.FileChooserUI;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.webdav.ui.filechooser.dir.SPDirectoryService;
import org.apache.webdav.ui.filechooser.dir.SPFile;
import org.apache.webdav.ui.filechooser.plafui.SPMetalFileChooserUI;
import org.apache.webdav.ui.filechooser.plafui.SPWindowsFileChooserUI;

public class SPFileChooser extends JFileChooser {

	/**
	 * Static, so every chooser shares the service from the latest call to either factory, and
	 * getDirectoryService and setHomeDirectory use that one service.
	 */
	private static SPDirectoryService  directoryService;
	private boolean filterNaming = true;

	public static SPFileChooser createWebFileChooser(
			HttpClient client, 
			String rootUrlPath) throws Exception {
		try {

			// Overwrites the shared service. Earlier choosers' getDirectoryService and
			// setHomeDirectory now use this server, while their file system views keep the service
			// they were built with.
			directoryService = new SPDirectoryService(client, rootUrlPath);
			SPFileSystemView fileSystemView = new SPFileSystemView(
					directoryService);
			SPFileChooser fileChooser = new SPFileChooser(fileSystemView);
			return fileChooser;

		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The file's service becomes the shared one. The old home is read before resetHomeDirectory
	 * overwrites it, then restored by URL path once the chooser exists.
	 */
	public static SPFileChooser createWebFileChooser(SPFile currentDirectory) throws Exception {
		directoryService = currentDirectory.getDirectoryService();
		SPFile oldHome = directoryService.getHomeDirectory();
		directoryService.resetHomeDirectory();
		
		SPFileSystemView fsv = new SPFileSystemView(directoryService);
		SPFileChooser fileChooser = new SPFileChooser(fsv);
		// After the reset the home is the root. This call leaves it there when the old home was
		// the root and otherwise moves it back.
		fileChooser.setHomeDirectory(oldHome.getResourceUrlPath());
		fileChooser.gotoDirectory(currentDirectory);
		return fileChooser;
	}

	private SPFileChooser(FileSystemView fsv) {
		super(fsv);
		uiUpdate();
        setFileView(new SPFileView());
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	private SPFileChooser(SPFile currentDirectory, FileSystemView fsv) {
		this(fsv);
	}

	public SPDirectoryService getDirectoryService() {
		return directoryService;
	}

	public void addFileFilter(String filterDescription) {

		// Strings that fail isFilterSyntaxCorrect are dropped without notice, here and in
		// setFileFilter.
		if (isFilterSyntaxCorrect(filterDescription)) {
			FileFilter aFilter = new SPFileFilter(filterDescription);
			addChoosableFileFilter(aFilter);
		}
		
	}

	public void setFileFilter(String filterDescription) {
		if (isFilterSyntaxCorrect(filterDescription)) {
			FileFilter aFilter = new SPFileFilter(filterDescription);
			setFileFilter(aFilter);
		}
	}
	
	public void setFilterNaming(boolean naming) {
		filterNaming = naming;
	}
	
	public boolean isFilterNaming() {
		return filterNaming;
	}

	public void setHomeDirectory(String homeUrlPath) throws Exception {
		if( !homeUrlPath.endsWith("/") ) {
			homeUrlPath += "/";
		}
		if( getHomeDirectory().getResourceUrlPath().equals(homeUrlPath) ) {
			return;
		}
		
		SPFile root = directoryService.getRoot();
		// The home URL path must begin with the root URL path; containing it elsewhere in the
		// string still throws.
		if( homeUrlPath.indexOf(root.getResourceUrlPath()) != 0 ) {
			throw new HttpException("Bad URL Path: "+homeUrlPath+" NOT Under Root URL Path");
		}

		// Example: take root URL path "/dav/" and root file path "/dav". The home "/dav/docs"
		// becomes "/dav/docs/" above, "docs/" here and "/dav" + separator + "docs/" below. On
		// Windows the slashes turn into backslashes first.
		String homeFilePath = homeUrlPath.substring(root.getResourceUrlPath().length());
		if( java.io.File.separatorChar != '/' ) {
			homeFilePath = homeFilePath.replace('/', '\\');
		}
		
		directoryService.setHomeDirectory(root.getAbsolutePath()+java.io.File.separator+homeFilePath, homeUrlPath);
		
	}

	public SPFile getHomeDirectory() {
		return directoryService.getHomeDirectory();
	}

	/**
	 * The directory, or a file's parent directory, is refreshed from the server before the chooser
	 * lists it.
	 */
	public void gotoDirectory(SPFile aFile) {
		SPFile currentDir = aFile;
		if (!aFile.isTraversable()) {
			currentDir = (SPFile) aFile.getParentFile();
		}

		currentDir.refreshContent();
		setCurrentDirectory(currentDir);
	}

	public SPFile getSelectedSPFile() {
		return (SPFile) getSelectedFile();
	}

	public Color getTextColor(File f) {
		Color textColor = Color.black;
		SPFileView fileView = (SPFileView) getFileView();
		if (f != null && fileView != null) {
			textColor = fileView.getTextColor(f);
		}
		
		return textColor;
	}

	private void uiUpdate() {
		FileChooserUI ui;

		// The os.name property picks the Windows UI on Windows hosts and the Metal one on all
		// others.
		if (System.getProperty("os.name").indexOf("Windows") >= 0) {
			ui = new SPWindowsFileChooserUI(this);
		} else {
			ui = new SPMetalFileChooserUI(this);
		}
		setUI(ui);
		
	}

	private boolean isFilterSyntaxCorrect(String filterDescription) {

		boolean isCorrect = false;
		int openingBrace =  filterDescription.indexOf("(");
		int closingBrace = filterDescription.indexOf(")");
		
		// Example: "Text (*.txt)" gives "*.txt", which has at least two characters and a dot, so
		// it passes. "Text (*)", "Text" and "a)(b" fail.
		if( closingBrace >  openingBrace && openingBrace >= 0 ) {
			
			String extList = filterDescription.substring(openingBrace+1, closingBrace);
			extList = extList.trim();

			if( extList.length() >= 2 ) {
				if( extList.indexOf(".") >= 0 ) {
					isCorrect = true;
				}
			}
		}
		
		return isCorrect;
		
	}
}
