// Stand-in for Lets-Plot's geoms (org.jetbrains.letsPlot.geom): not a renderer; layers keep their geom, data, mapping and parameters.
package org.jetbrains.letsPlot.geom

import org.jetbrains.letsPlot.StatOptions
import org.jetbrains.letsPlot.intern.Layer
import org.jetbrains.letsPlot.intern.layer.PosOptions
import org.jetbrains.letsPlot.intern.layer.SamplingOptions
import org.jetbrains.letsPlot.intern.layer.geom.GeomMapping
import org.jetbrains.letsPlot.intern.layer.geom.PieAesthetics
import org.jetbrains.letsPlot.intern.optionsOf
import org.jetbrains.letsPlot.tooltips.TooltipOptions

/**
 * Every geom here shares one GeomMapping, whereas Lets-Plot gives each geom its own mapping class
 * holding only that geom's aesthetics.
 */
private fun aes(mapping: GeomMapping.() -> Unit) = GeomMapping().apply(mapping).toMap()

/**
 * Here data and mapping must be passed, whereas Lets-Plot geoms default data to null, so the layer
 * inherits the plot's data, and default mapping to an empty block.
 */
fun geomArea(data: Map<String, List<Any?>>, showLegend: Boolean? = null, sampling: SamplingOptions? = null,
             tooltips: TooltipOptions? = null, alpha: Number? = null, color: Any? = null, fill: Any? = null,
             mapping: GeomMapping.() -> Unit): Layer =
  Layer("area", data, aes(mapping), optionsOf("showLegend" to showLegend, "sampling" to sampling, "tooltips" to tooltips,
                                              "alpha" to alpha, "color" to color, "fill" to fill))

fun geomRibbon(data: Map<String, List<Any?>>, showLegend: Boolean? = null, sampling: SamplingOptions? = null,
               tooltips: TooltipOptions? = null, alpha: Number? = null, color: Any? = null, fill: Any? = null,
               mapping: GeomMapping.() -> Unit): Layer =
  Layer("ribbon", data, aes(mapping), optionsOf("showLegend" to showLegend, "sampling" to sampling, "tooltips" to tooltips,
                                                "alpha" to alpha, "color" to color, "fill" to fill))

fun geomBar(data: Map<String, List<Any?>>, showLegend: Boolean? = null, sampling: SamplingOptions? = null,
            orientation: String? = null, position: PosOptions? = null, color: Any? = null, fill: Any? = null,
            size: Number? = null, tooltips: TooltipOptions? = null, mapping: GeomMapping.() -> Unit): Layer =
  Layer("bar", data, aes(mapping), optionsOf("showLegend" to showLegend, "sampling" to sampling, "orientation" to orientation,
                                             "position" to position, "color" to color, "fill" to fill, "size" to size,
                                             "tooltips" to tooltips))

fun geomPoint(data: Map<String, List<Any?>>, showLegend: Boolean? = null, sampling: SamplingOptions? = null,
              tooltips: TooltipOptions? = null, color: Any? = null, shape: Any? = null, mapping: GeomMapping.() -> Unit): Layer =
  Layer("point", data, aes(mapping), optionsOf("showLegend" to showLegend, "sampling" to sampling, "tooltips" to tooltips,
                                               "color" to color, "shape" to shape))

fun geomLine(data: Map<String, List<Any?>>, sampling: SamplingOptions? = null, tooltips: TooltipOptions? = null,
             color: Any? = null, mapping: GeomMapping.() -> Unit): Layer =
  Layer("line", data, aes(mapping), optionsOf("sampling" to sampling, "tooltips" to tooltips, "color" to color))

fun geomStep(data: Map<String, List<Any?>>, sampling: SamplingOptions? = null, tooltips: TooltipOptions? = null,
             color: Any? = null, mapping: GeomMapping.() -> Unit): Layer =
  Layer("step", data, aes(mapping), optionsOf("sampling" to sampling, "tooltips" to tooltips, "color" to color))

fun geomHistogram(data: Map<String, List<Any?>>, showLegend: Boolean? = null, binWidth: Number? = null,
                  tooltips: TooltipOptions? = null, color: Any? = null, sampling: SamplingOptions? = null,
                  mapping: GeomMapping.() -> Unit): Layer =
  Layer("histogram", data, aes(mapping), optionsOf("showLegend" to showLegend, "binWidth" to binWidth, "tooltips" to tooltips,
                                                   "color" to color, "sampling" to sampling))

fun geomBoxplot(data: Map<String, List<Any?>>, stat: StatOptions? = null, showLegend: Boolean? = null,
                tooltips: TooltipOptions? = null, color: Any? = null, mapping: GeomMapping.() -> Unit): Layer =
  Layer("boxplot", data, aes(mapping), optionsOf("stat" to stat, "showLegend" to showLegend, "tooltips" to tooltips,
                                                 "color" to color))

fun geomPie(data: Map<String, List<Any?>>, stat: StatOptions? = null, showLegend: Boolean? = null,
            sampling: SamplingOptions? = null, size: Number? = null, color: Any? = null, sizeUnit: String? = null,
            tooltips: TooltipOptions? = null, mapping: GeomMapping.() -> Unit): Layer =
  PieLayer(data, aes(mapping), optionsOf("stat" to stat, "showLegend" to showLegend, "sampling" to sampling, "size" to size,
                                         "color" to color, "sizeUnit" to sizeUnit, "tooltips" to tooltips))

private class PieLayer(data: Map<String, List<Any?>>, mapping: Map<String, String>, parameters: Map<String, Any>)
  : Layer("pie", data, mapping, parameters), PieAesthetics
