// Stand-in for Lets-Plot's Batik component provider (org.jetbrains.letsPlot.batik.plot.component): not a renderer; lists each layer as text.
package org.jetbrains.letsPlot.batik.plot.component

import org.jetbrains.letsPlot.awt.plot.component.PlotComponentProvider
import java.awt.Color
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextArea

open class DefaultPlotComponentProviderBatik(private val processedSpec: MutableMap<String, Any>,
                                             private val preserveAspectRatio: Boolean,
                                             private val executor: (() -> Unit) -> Unit,
                                             private val computationMessagesHandler: (List<String>) -> Unit)
  : PlotComponentProvider {

  /**
   * This returns the container size unchanged and ignores preserveAspectRatio, whereas the real
   * provider derives the size from the plot spec.
   */
  override fun getPreferredSize(containerSize: Dimension): Dimension = containerSize

  override fun createComponent(containerSize: Dimension?): JComponent {
    if (processedSpec["kind"] == "error") return createErrorMessageComponent(processedSpec["message"].toString())
    val layers = (processedSpec["layers"] as List<*>).map { it as Map<*, *> }
    executor { computationMessagesHandler(layers.map { "${it["geom"]} layer: ${rowsCount(it)} rows" }) }
    return JTextArea(layers.joinToString("\n\n") { describe(it) }).apply {
      isEditable = false
      // a drawn plot fills its area with the theme's plot background
      val fill = ((processedSpec["theme"] as? Map<*, *>)?.get("plotBackground") as? Map<*, *>)?.get("fill") as? String
      background = if (fill != null && fill.startsWith("#")) Color.decode(fill) else Color.WHITE
    }
  }

  protected open fun createErrorMessageComponent(message: String): JComponent = JLabel(message)

  private fun rowsCount(layer: Map<*, *>) = ((layer["data"] as Map<*, *>).values.firstOrNull() as? List<*>)?.size ?: 0

  private fun describe(layer: Map<*, *>): String {
    val data = layer["data"] as Map<*, *>
    val mapping = layer["mapping"] as Map<*, *>
    return buildString {
      append("${layer["geom"]}: ${mapping.entries.joinToString { "${it.key}=${it.value}" }}; ${rowsCount(layer)} rows")
      for (column in mapping.values.distinct()) {
        append("\n  $column: ${(data[column] as List<*>).take(5).joinToString()}")
      }
    }
  }

  companion object
}
