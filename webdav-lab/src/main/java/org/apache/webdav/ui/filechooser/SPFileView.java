/*
 * Supplies the chooser's per-file names, descriptions, icons and text colours for web resources.
 * Each query casts the File to SPFile and asks its resource node for type and access flags, so a
 * cache miss can reach the server. Resources that are read-only or lack write access are marked in
 * red, both by text colour and by the red icon variants.
 */
package org.apache.webdav.ui.filechooser;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import org.apache.webdav.ui.filechooser.dir.SPFile;
import org.apache.webdav.ui.filechooser.dir.SPResourceNode;

public class SPFileView extends FileView {
	
    /**
     * Images load from the classpath root; the unknown-type icon reuses the red document image.
     */
    private ImageIcon docIcon = new ImageIcon(getClass().getResource("/images/docs.gif"));
    private ImageIcon redDocIcon = new ImageIcon(getClass().getResource("/images/docsInRed.gif"));
    private ImageIcon folderIcon = new ImageIcon(getClass().getResource("/images/folder.gif"));
    private ImageIcon redFolderIcon = new ImageIcon(getClass().getResource("/images/folderInRed.gif"));
    private ImageIcon unknownIcon = new ImageIcon(getClass().getResource("/images/docsInRed.gif"));
	
	public Boolean isTraversable(File aFile) {
		SPFile f = (SPFile) aFile;
		return Boolean.valueOf(f.isTraversable());
	}

	public String getTypeDescription(File aFile) {
		return getFileDescription(aFile);
	}

	public String getDescription(File aFile) {
		return getFileDescription(aFile);
	}

	protected String getFileDescription(File aFile) {
		SPFile f = (SPFile) aFile;
		int type = f.getType();
		// Any type other than the two node types keeps this text.
		String desc = "Unknow Type";

		if (type == SPResourceNode.COLLECTION_TYPE) {
			desc = "Web Folder";
		} else if (type == SPResourceNode.NON_COLLECTION_TYPE) {
			desc = "Web File";
		}

		return desc;
	}

	public String getName(File aFile) {
		if (aFile != null) {
			String name = aFile.getName();
			// An empty name, as for a bare "/" path, is shown as the full path instead.
			return name.equals("") ? aFile.getPath() : name;
		} else {
			return null;
		}
	}

	public Color getTextColor(File aFile) {
		Color textColor = Color.black;
		SPFile f = (SPFile) aFile;
		boolean isReadOnly = f.getReadOnlyCached();
		boolean noWriteAccess = !f.hasWriteAccess();

		if (noWriteAccess || isReadOnly) {
			textColor = Color.red;
		} 
		
		return textColor;
	}

	public Icon getIcon(File aFile) {
		ImageIcon icon = unknownIcon;

		SPFile f = (SPFile) aFile;
		int type = f.getType();
		boolean isReadOnly = f.getReadOnlyCached();
		boolean noWriteAccess = !f.hasWriteAccess();

		// Either flag alone selects a red icon. A resource of unknown type keeps unknownIcon
		// whatever its access.
		if (noWriteAccess || isReadOnly) {
			if (type == SPResourceNode.COLLECTION_TYPE) {
				icon = redFolderIcon;
			} else if (type == SPResourceNode.NON_COLLECTION_TYPE) {
				icon = redDocIcon;
			}
		} else if (type == SPResourceNode.COLLECTION_TYPE) {
			icon = folderIcon;

		} else if (type == SPResourceNode.NON_COLLECTION_TYPE) {
			icon = docIcon;
		}
		return icon;
	}
}
