// Stand-in for the IntelliJ Platform's icon sets (com.intellij.icons): blank 16x16 icons in place of the missing art, written from this project's callers.
package com.intellij.icons

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

internal class BlankIcon : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) = Unit
  override fun getIconWidth(): Int = 16
  override fun getIconHeight(): Int = 16
}

object AllIcons {
  object Actions {
    val Close: Icon = BlankIcon()
    val CloseDarkGrey: Icon = BlankIcon()
    val CloseHovered: Icon = BlankIcon()
    val Copy: Icon = BlankIcon()
    val Edit: Icon = BlankIcon()
  }

  object General {
    val Add: Icon = BlankIcon()
    val ArrowDown: Icon = BlankIcon()
    val Information: Icon = BlankIcon()
    val InlineAdd: Icon = BlankIcon()
    val Remove: Icon = BlankIcon()
  }

  object Ide {
    object Notification {
      val Expand: Icon = BlankIcon()
    }
  }
}

object ExpUiIcons {
  object General {
    val Delete: Icon = BlankIcon()
  }

  object FileTypes {
    val Text: Icon = BlankIcon()
  }
}
