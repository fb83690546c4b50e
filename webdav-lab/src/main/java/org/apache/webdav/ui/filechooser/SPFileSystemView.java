package org.apache.webdav.ui.filechooser;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

import org.apache.webdav.ui.filechooser.dir.SPDirectoryService;
import org.apache.webdav.ui.filechooser.dir.SPFile;

/**
 * Every File this view hands out is an SPFile bound to the one directory service.
 */
public class SPFileSystemView extends FileSystemView {

	private SPDirectoryService directoryService;

	public SPFileSystemView(SPDirectoryService aDirectoryService) {
		directoryService = aDirectoryService;
	}

	public File createNewFolder(File aContainingDir) throws IOException {
		return directoryService.createNewFolder(aContainingDir);
	}

	public File createFileObject(String filePath) {
		return new SPFile(filePath, directoryService);
	}

	public File createFileObject(File dir, String filename) {

		if (dir == null) {
			return new SPFile(filename, directoryService);
		} else {
			return new SPFile(dir, filename, directoryService);
		}
	}

	/**
	 * The server tree has exactly one root.
	 */
	public File[] getRoots() {
		File[] arrFiles = new File[1];
		arrFiles[0] = directoryService.getRoot();
		return arrFiles;
	}

	/**
	 * Nothing is hidden on the server side.
	 */
	public boolean isHiddenFile(File f) {
		return false;
	}

	public boolean isRoot(File f) {
		return directoryService.getRoot().equals(f);
	}

	public File getHomeDirectory() {
		return directoryService.getHomeDirectory();
	}

	/**
	 * The chooser starts in the home directory.
	 */
	public File getDefaultDirectory() {
		return getHomeDirectory();
	}

	/**
	 * The root is built at "C:\\" or "/", so a parent with either of those paths maps back to the
	 * root object, as does the missing parent of a root that is "/" itself. A null dir gives null.
	 */
	public File getParentDirectory(File dir) {
		if (dir != null) {
			File f = createFileObject(dir.getAbsolutePath());
			String parentFilename = f.getParent();
			if (parentFilename == null || parentFilename.equals("C:\\") || parentFilename.equals("/")) {
				return directoryService.getRoot();
			} else {
				return new SPFile(parentFilename, directoryService);
			}

		} else {
			return null;
		}
	}

	/**
	 * useFileHiding is ignored. A directory not yet in the cache yields an empty array.
	 */
	public File[] getFiles(File dir, boolean useFileHiding) {
		
		return directoryService.getChildren(dir);

	}
}
