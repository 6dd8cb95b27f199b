// Stand-in for Lets-Plot's themes (org.jetbrains.letsPlot.themes): a theme keeps its elements as options of the spec's "theme".
package org.jetbrains.letsPlot.themes

import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.intern.optionsOf
import org.jetbrains.letsPlot.intern.specValue

@Suppress("ClassName")
class theme internal constructor(private val options: Map<String, Any>) : Feature {
  constructor(axis: String? = null,
              text: Map<String, Any>? = null,
              axisText: Map<String, Any>? = null,
              plotBackground: Map<String, Any>? = null,
              panelBackground: Map<String, Any>? = null,
              panelGrid: Map<String, Any>? = null)
    : this(optionsOf("axis" to axis, "text" to text, "axisText" to axisText, "plotBackground" to plotBackground,
                     "panelBackground" to panelBackground, "panelGrid" to panelGrid))

  fun legendPositionRight() = theme(options + ("legendPosition" to "right"))

  override fun addTo(spec: MutableMap<String, Any>) {
    spec["theme"] = (spec["theme"] as? Map<*, *>).orEmpty() + options.mapValues { specValue(it.value) }
  }
}

fun themeClassic() = theme(mapOf("name" to "classic"))

fun elementRect(fill: Any?) = optionsOf("fill" to fill)

/**
 * This takes only color and size, unlike Lets-Plot's elementText, which also takes family, face,
 * angle and justification.
 */
fun elementText(color: Any?, size: Number? = null) = optionsOf("color" to color, "size" to size)

fun elementLine(color: Any?) = optionsOf("color" to color)
