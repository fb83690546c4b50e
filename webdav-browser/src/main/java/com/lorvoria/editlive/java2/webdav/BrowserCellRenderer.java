/*
 * Draws file table cells with DefaultTableCellRenderer unchanged, and draws list entries by
 * delegating to a private DefaultListCellRenderer, then replacing the returned label's border to
 * set a left inset.
 */
package com.lorvoria.editlive.java2.webdav;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the file table's cells, and the folder combo's PathItem entries, which
 * BrowserCellRenderer(true) indents by their level in the popup list.
 */
class BrowserCellRenderer extends DefaultTableCellRenderer implements ListCellRenderer {
  private final DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
  private final boolean indent;

  BrowserCellRenderer(boolean indent) {
    this.indent = indent;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
    JLabel label = (JLabel) listRenderer.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
    // A combo renders its closed display with index -1, so only popup rows holding a PathItem, and
    // only with indent on, get their level.
    int level = (indent && index >= 0 && value instanceof PathItem) ? ((PathItem) value).getLevel() : 0;
    // Left inset is 2 plus 12 per level, so a level-2 item starts at 26 pixels; this replaces the
    // delegate's own focus border.
    label.setBorder(BorderFactory.createEmptyBorder(0, 2 + 12 * level, 0, 0));
    return label;
  }
}
