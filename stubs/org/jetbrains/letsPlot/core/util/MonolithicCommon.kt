// Stand-in for Lets-Plot's spec processing (org.jetbrains.letsPlot.core.util): checks that each layer's mapped columns are in its data.
package org.jetbrains.letsPlot.core.util

object MonolithicCommon {
  fun processRawSpecs(plotSpec: MutableMap<String, Any>, frontendOnly: Boolean): MutableMap<String, Any> {
    for (layer in plotSpec["layers"] as? List<*> ?: emptyList<Any>()) {
      layer as Map<*, *>
      val columns = (layer["data"] as Map<*, *>).keys
      val missing = (layer["mapping"] as Map<*, *>).values.firstOrNull { it !in columns } ?: continue
      return mutableMapOf("kind" to "error", "message" to "Undefined variable: '$missing' in the ${layer["geom"]} layer")
    }
    return plotSpec
  }
}
