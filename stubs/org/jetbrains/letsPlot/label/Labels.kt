// Stand-in for Lets-Plot's labels (org.jetbrains.letsPlot.label): ylab sets the spec's "ylab".
package org.jetbrains.letsPlot.label

import org.jetbrains.letsPlot.intern.Feature

fun ylab(text: String): Feature = object : Feature {
  override fun addTo(spec: MutableMap<String, Any>) {
    spec["ylab"] = text
  }
}
