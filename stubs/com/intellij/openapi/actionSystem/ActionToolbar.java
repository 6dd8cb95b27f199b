// Stand-in for the IntelliJ Platform's ActionToolbar (com.intellij.openapi.actionSystem), a Java interface as its callers use it: written from this project's callers.
package com.intellij.openapi.actionSystem;

import java.awt.Dimension;
import javax.swing.JComponent;

public interface ActionToolbar {
  Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new Dimension(22, 22);

  JComponent getComponent();

  JComponent getTargetComponent();

  void setTargetComponent(JComponent component);
}
