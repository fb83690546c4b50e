/*
 * Wraps the Metal chooser's file list so that each unselected File entry takes its text colour
 * from SPFileChooser.getTextColor. createList lets Metal build the list panel first. findList then
 * walks that panel for its JList, and the list's existing renderer is wrapped rather than
 * replaced, so Metal's icons and text stay as they were and only the foreground changes.
 */
package org.apache.webdav.ui.filechooser.plafui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.metal.MetalFileChooserUI;

import org.apache.webdav.ui.filechooser.SPFileChooser;

/**
 * The Metal file chooser look, with each name in the list shown in the colour that
 * SPFileChooser.getTextColor gives it.
 */
public class SPMetalFileChooserUI extends MetalFileChooserUI {

	public SPMetalFileChooserUI(SPFileChooser fileChooser) {
		super(fileChooser);
	}

	/**
	 * Works only for an SPFileChooser, since the cast fails on any other JFileChooser. If no JList
	 * is found, the panel is returned unchanged and keeps its default colours.
	 */
	protected JPanel createList(JFileChooser fc) {
		final SPFileChooser fileChooser = (SPFileChooser) fc;
		JPanel listPanel = super.createList(fc);
		JList list = findList(listPanel);
		if (list != null) {
			final ListCellRenderer renderer = list.getCellRenderer();
			list.setCellRenderer(new ListCellRenderer() {
				public Component getListCellRendererComponent(JList aList, Object value, int index,
						boolean isSelected, boolean hasFocus) {
					Component c = renderer.getListCellRendererComponent(aList, value, index, isSelected, hasFocus);
					// Selected rows keep the renderer's selection foreground. Values that are not
					// Files are left as the wrapped renderer drew them.
					if (!isSelected && value instanceof File) {
						c.setForeground(fileChooser.getTextColor((File) value));
					}
					return c;
				}
			});
		}
		return listPanel;
	}

	/**
	 * Searches depth first in component order and returns the first JList it meets, or null if the
	 * tree holds none.
	 */
	private static JList findList(Container container) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component c = components[i];
			JList list = (c instanceof JList) ? (JList) c
					: (c instanceof Container) ? findList((Container) c) : null;
			if (list != null) {
				return list;
			}
		}
		return null;
	}
}
