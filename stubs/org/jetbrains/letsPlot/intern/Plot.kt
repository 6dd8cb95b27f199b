// Stand-in for Lets-Plot's plot model (org.jetbrains.letsPlot.intern): features, layers, the plot and its spec map.
package org.jetbrains.letsPlot.intern

import org.jetbrains.letsPlot.StatOptions
import org.jetbrains.letsPlot.commons.values.Color
import org.jetbrains.letsPlot.intern.layer.PosOptions
import org.jetbrains.letsPlot.intern.layer.SamplingOptions
import org.jetbrains.letsPlot.tooltips.TooltipOptions

interface Feature {
  fun addTo(spec: MutableMap<String, Any>)

  operator fun plus(other: Feature): FeatureList = FeatureList(listOf(this, other).flatMap { it.elements() })
}

class FeatureList(val features: List<Feature>) : Feature {
  override fun addTo(spec: MutableMap<String, Any>) = features.forEach { it.addTo(spec) }
}

open class Layer(val geom: String,
                 val data: Map<String, List<Any?>>,
                 val mapping: Map<String, String>,
                 val parameters: Map<String, Any>) : Feature {
  override fun addTo(spec: MutableMap<String, Any>) {
    @Suppress("UNCHECKED_CAST")
    val layers = spec.getOrPut("layers") { mutableListOf<Any>() } as MutableList<Any>
    layers.add(mapOf("geom" to geom, "data" to data, "mapping" to mapping) + parameters.mapValues { specValue(it.value) })
  }
}

enum class PosKind { STACK, DODGE }

class Plot(val features: List<Feature> = emptyList()) {
  operator fun plus(feature: Feature): Plot = Plot(features + feature.elements())
}

/**
 * The spec built here has no plot-level "data" or "mapping", and each layer carries its own data.
 * Lets-Plot's toSpec writes plot-level "data" and "mapping" when the plot has them.
 */
fun Plot.toSpec(): MutableMap<String, Any> {
  val spec = mutableMapOf<String, Any>("kind" to "plot", "layers" to mutableListOf<Any>())
  features.forEach { it.addTo(spec) }
  return spec
}

private fun Feature.elements(): List<Feature> = if (this is FeatureList) features else listOf(this)

internal fun optionsOf(vararg options: Pair<String, Any?>): Map<String, Any> =
  options.mapNotNull { (name, value) -> value?.let { name to it } }.toMap()

// Colours become "#rrggbb" (or "transparent"), option objects their plain values
internal fun specValue(value: Any): Any = when (value) {
  is java.awt.Color -> colorSpec(value.red, value.green, value.blue, value.alpha)
  is Color -> colorSpec(value.red, value.green, value.blue, value.alpha)
  is PosOptions -> value.kind.name.lowercase()
  is SamplingOptions -> optionsOf("name" to value.kind, "n" to value.n)
  is StatOptions -> value.kind
  is TooltipOptions -> mapOf("lines" to value.lines)
  is Map<*, *> -> value.mapValues { (_, v) -> v?.let(::specValue) }
  else -> value
}

private fun colorSpec(red: Int, green: Int, blue: Int, alpha: Int): String =
  if (alpha == 0) "transparent" else "#%02x%02x%02x".format(red, green, blue)
