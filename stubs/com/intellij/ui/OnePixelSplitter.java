// Stand-in for the IntelliJ Platform's OnePixelSplitter (com.intellij.ui), Java as its callers use it (setFirstComponent and firstComponent): plain Swing, written from this project's callers.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import javax.swing.JComponent;
import javax.swing.JPanel;

// First and second side by side (or stacked when vertical) split by proportion with a one-pixel line; either may be null
public class OnePixelSplitter extends JPanel {
  private JComponent first;
  private JComponent second;
  private boolean vertical;
  /**
   * Fixed at construction, so there is no dragging of the divider and no setProportion, unlike the
   * platform's splitter.
   */
  private final float proportion;

  public OnePixelSplitter(boolean vertical, float proportion) {
    this.vertical = vertical;
    this.proportion = proportion;
    setOpaque(false);
    setLayout(new SplitLayout());
  }

  public JComponent getFirstComponent() { return first; }

  public void setFirstComponent(JComponent component) { first = replace(first, component); }

  public JComponent getSecondComponent() { return second; }

  public void setSecondComponent(JComponent component) { second = replace(second, component); }

  public boolean getOrientation() { return vertical; }

  public void setOrientation(boolean vertical) {
    this.vertical = vertical;
    revalidate();
    repaint();
  }

  private JComponent replace(JComponent old, JComponent component) {
    if (old != null) remove(old);
    if (component != null) add(component);
    revalidate();
    repaint();
    return component;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (first == null || second == null) return;
    // A fixed grey, where the platform's divider follows the theme.
    g.setColor(new Color(0xD1D1D1));
    if (vertical) g.fillRect(0, second.getY() - 1, getWidth(), 1);
    else g.fillRect(second.getX() - 1, 0, 1, getHeight());
  }

  private class SplitLayout implements LayoutManager {
    @Override
    public void addLayoutComponent(String name, Component comp) { }

    @Override
    public void removeLayoutComponent(Component comp) { }

    @Override
    public Dimension preferredLayoutSize(Container parent) { return size(true); }

    @Override
    public Dimension minimumLayoutSize(Container parent) { return size(false); }

    private Dimension size(boolean preferred) {
      Dimension result = new Dimension();
      for (JComponent c : new JComponent[]{first, second}) {
        if (c == null) continue;
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        if (vertical) {
          result.width = Math.max(result.width, d.width);
          result.height += d.height;
        }
        else {
          result.width += d.width;
          result.height = Math.max(result.height, d.height);
        }
      }
      return result;
    }

    @Override
    public void layoutContainer(Container parent) {
      int width = getWidth(), height = getHeight();
      // Visibility is not checked, so a hidden component still gets its share, whereas the
      // platform's splitter gives all the room to the visible one.
      if (first == null || second == null) {
        JComponent only = first != null ? first : second;
        if (only != null) only.setBounds(0, 0, width, height);
        return;
      }
      int total = (vertical ? height : width) - 1;
      // The proportion, moved within both minimum sizes when they fit together
      int size = Math.round(total * proportion);
      int firstMinimum = vertical ? first.getMinimumSize().height : first.getMinimumSize().width;
      int secondMinimum = vertical ? second.getMinimumSize().height : second.getMinimumSize().width;
      if (firstMinimum + secondMinimum <= total) size = Math.max(firstMinimum, Math.min(size, total - secondMinimum));
      if (vertical) {
        first.setBounds(0, 0, width, size);
        second.setBounds(0, size + 1, width, total - size);
      }
      else {
        first.setBounds(0, 0, size, height);
        second.setBounds(size + 1, 0, total - size, height);
      }
    }
  }
}
