/*
 * Runs each SeriesSettings kind through getLetsPlotLayer and checks the lets-plot layers it builds
 * from a four-row CSV frame: geometry, aes mapping, aggregated data, colour and position. The
 * layers helper keeps only Layer results. The column helper reads data through the aes mapping, so
 * each assertion follows whatever name a series gives its aggregated column. The chart index
 * passed in chooses the ChartStyle colour, which colors(i) reproduces. A series that lacks
 * required columns must give an empty list. The last test round-trips every registered series type
 * through JSON.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonParser
import com.intellij.bigdatatools.visualization.charts.core.series.AreaSeries
import com.intellij.bigdatatools.visualization.charts.core.style.ChartStyle
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier.*
import com.intellij.bigdatatools.visualization.charts.settings.data.type.SeriesTypes
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.bigdatatools.visualization.dataframe.DataFrameCSVAdapter
import org.jetbrains.letsPlot.intern.Layer
import org.jetbrains.letsPlot.intern.PosKind
import org.jetbrains.letsPlot.intern.layer.PosOptions
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SeriesSettingsTest {
  // By x: y sums to 6 and 14, z to 30 and 70; by g: y means 4 and 6, z sums 40 and 60
  private val df = DataFrameCSVAdapter.fromCsvString("x,g,y,z\n1,a,2,10\n1,b,4,20\n2,a,6,30\n2,b,8,40\n")
  /**
   * The x key grouped and sorted, shared by most cases; its two groups are x=1 and x=2.
   */
  private val x = listOf(col("x", GroupAndSort))

  /**
   * Resolves the column id from the frame; the !! fails the test at once for an unknown name.
   */
  private fun col(name: String, modifier: ColumnModifier = None) = ColumnSettings(df.getColumnId(df[name])!!, modifier)

  private fun layers(settings: SeriesSettings, chartIndex: Int = 0, frame: DataFrame = df) =
    settings.getLetsPlotLayer(frame, chartIndex).filterIsInstance<Layer>()

  /**
   * mapping[aes] gives the data column's name, for example "y (mean)", and data is then looked up
   * by that name.
   */
  private fun Layer.column(aes: String) = data[mapping[aes]]

  /**
   * The cast fails the test if the position is not a PosOptions.
   */
  private fun Layer.position() = listOf(parameters["orientation"], (parameters["position"] as PosOptions).kind)

  private fun colors(vararg indices: Int) = indices.map { ChartStyle.instance.getColor(it) }

  @Test
  fun `line draws a line or a step per value, with points if asked`() {
    // Line: mean of y by x is (2+4)/2=3 and (6+8)/2=7; the mapped name is the column name plus its
    // modifier, and chart index 1 picks colour 1.
    val line = layers(LineSeriesSettings(x, values = listOf(col("y", Mean))), 1).single()
    assertEquals(listOf("line", mapOf("x" to "x", "y" to "y (mean)"), listOf(3.0, 7.0)),
                 listOf(line.geom, line.mapping, line.column("y")))
    assertEquals(colors(1), listOf(line.parameters["color"]))
    assertEquals("step", layers(LineSeriesSettings(x, values = listOf(col("y", Mean)), stepped = true)).single().geom)
    // With a group column each group gets its own line layer, followed by a point layer when
    // showPoints is set; the value columns are prefixed with the group name.
    val grouped = layers(LineSeriesSettings(x, listOf(col("g")), listOf(col("y", Sum)), showPoints = true))
    assertEquals(listOf("line", "point", "line", "point"), grouped.map { it.geom })
    assertEquals(setOf("a.y (sum)", "b.y (sum)"), grouped.map { it.mapping["y"] }.toSet())
  }

  @Test
  fun `bar is vertical or horizontal, dodged or stacked, with one or several values`() {
    val keys = listOf(col("g", Group))
    // Bars by g: mean y is (2+6)/2=4 for a and (4+8)/2=6 for b. The value is also mapped to
    // weight, and the default is a vertical dodge.
    val bar = layers(BarSeriesSettings(keys = keys, values = listOf(col("y", Mean))), 2).single()
    assertEquals(listOf("bar", mapOf("x" to "g", "y" to "y (mean)", "weight" to "y (mean)")), listOf(bar.geom, bar.mapping))
    assertEquals(listOf(listOf("a", "b"), listOf(4.0, 6.0)), listOf(bar.column("x"), bar.column("y")))
    assertEquals(listOf("x", PosKind.DODGE), bar.position())
    assertEquals(colors(2), listOf(bar.parameters["fill"]))
    // The first flag makes the bar horizontal, which swaps the x and y mappings and sets
    // orientation "y"; the second flag stacks instead of dodging.
    val horizontal = layers(BarSeriesSettings(true, true, keys, values = listOf(col("y", Mean)))).single()
    assertEquals(listOf("y (mean)", "g"), listOf(horizontal.mapping["x"], horizontal.mapping["y"]))
    assertEquals(listOf("y", PosKind.STACK), horizontal.position())
    // several values go long: x repeated per value, filled by the value's name
    val several = layers(BarSeriesSettings(keys = keys, values = listOf(col("y", Mean), col("z", Sum)))).single()
    assertEquals(listOf("a", "b", "a", "b"), several.column("x"))
    // z sums by g are 10+30=40 and 20+40=60; sums of integer columns stay integers while means are
    // reals.
    assertEquals(listOf(4.0, 6.0, 40, 60), several.column("y"))
    assertEquals(listOf("y (mean)", "y (mean)", "z (sum)", "z (sum)"), several.column("fill"))
  }

  @Test
  fun `area stacks, expands or streams its values, area range draws a ribbon per group`() {
    // Sums by x: y is 6 and 14, z is 30 and 70. Stacked puts z on top of y: 36 and 84. Expanded
    // gives shares of 100: 6/36 and 14/84 are both 1/6, so 50/3. Stream shifts each stack down by
    // half its total: 6-18=-12 and 14-42=-28, with tops at 18 and 42.
    val expected = mapOf(AreaSeries.Type.Stacked to listOf(listOf(6.0, 14.0), listOf(36.0, 84.0)),
                         AreaSeries.Type.Expanded to listOf(listOf(50.0 / 3, 50.0 / 3), listOf(100.0, 100.0)),
                         AreaSeries.Type.Stream to listOf(listOf(-12.0, -28.0), listOf(18.0, 42.0))) // centered around zero
    for ((type, ys) in expected) {
      val areas = layers(AreaSeriesSettings(x, values = listOf(col("y", Sum), col("z", Sum)), areaType = type))
      assertEquals(listOf("area", "area"), areas.map { it.geom })
      assertEquals(ys, areas.map { it.column("y") }, type.name)
      assertEquals(colors(0, 1), areas.map { it.parameters["fill"] })
    }
    // a row whose values are all zero expands to zero
    val zeros = DataFrameCSVAdapter.fromCsvString("x,g,y,z\n1,a,0,0\n2,a,1,3\n")
    // At x=1 both sums are 0, so the shares are 0 rather than a division by zero; at x=2, 1 of 4
    // gives 25 and the top gives 100.
    val expanded = layers(AreaSeriesSettings(x, values = listOf(col("y", Sum), col("z", Sum)), areaType = AreaSeries.Type.Expanded), frame = zeros)
    assertEquals(listOf(listOf(0.0, 25.0), listOf(0.0, 100.0)), expanded.map { it.column("y") })
    // Ribbon by x: min y is min(2,4)=2 and min(6,8)=6; max z is 20 and 40.
    val ribbon = layers(AreaRangeSeriesSettings(x, yLow = col("y", Min), yHigh = col("z", Max))).single()
    assertEquals(listOf("ribbon", listOf(2, 6), listOf(20, 40)), listOf(ribbon.geom, ribbon.column("ymin"), ribbon.column("ymax")))
    // A group column gives one ribbon per group, each with its own colour.
    val ribbons = layers(AreaRangeSeriesSettings(x, listOf(col("g")), col("y", Min), col("z", Max)))
    assertEquals(setOf("a.y (min)", "b.y (min)"), ribbons.map { it.mapping["ymin"] }.toSet())
    assertEquals(colors(0, 1).toSet(), ribbons.map { it.parameters["color"] }.toSet())
  }

  @Test
  fun `scatter, bubble and heatmap draw points`() {
    // Without modifiers the scatter takes raw values, one point per row, and chart index 1 picks
    // colour 1.
    val scatter = layers(ScatterSeriesSettings(listOf(col("y")), values = listOf(col("z"))), 1).single()
    assertEquals(listOf(listOf(2, 4, 6, 8), listOf(10, 20, 30, 40)), listOf(scatter.column("x"), scatter.column("y")))
    assertEquals(colors(1), listOf(scatter.parameters["color"]))
    // Bubble by x: mean y is 3 and 7, and summed z sets the size, 30 and 70.
    val bubble = layers(BubbleSeriesSettings(x, values = listOf(col("y", Mean)), sizes = listOf(col("z", Sum)))).single()
    assertEquals(listOf(listOf(3.0, 7.0), listOf(30, 70)), listOf(bubble.column("y"), bubble.column("size")))
    // Heatmap by g: max y is 6 for a and 8 for b; summed z fills the cells, 40 and 60.
    val heatmap = layers(HeatmapSeriesSettings(col("g", Group), col("y", Max), col("z", Sum)), 3).single()
    assertEquals(mapOf("x" to "g", "y" to "y (max)", "fill" to "z (sum)"), heatmap.mapping)
    assertEquals(listOf(listOf(6, 8), listOf(40, 60)), listOf(heatmap.column("y"), heatmap.column("fill")))
    assertEquals(listOf("point", "point", "point"), listOf(scatter.geom, bubble.geom, heatmap.geom))
    assertEquals(21, heatmap.parameters["shape"]) // a shape that takes the fill
  }

  @Test
  fun `histogram weighs a numeric x, stock draws boxes`() {
    // Counting y per numeric x gives 2 rows for each of x=1 and x=2, and that count is used as the
    // weight.
    val histogram = layers(HistogramSeriesSettings(x, values = listOf(col("y", Count)))).single()
    assertEquals(listOf("histogram", listOf(1, 2), listOf(2, 2)), listOf(histogram.geom, histogram.column("x"), histogram.column("weight")))
    // A string x (g) gives no histogram layer.
    assertTrue(layers(HistogramSeriesSettings(listOf(col("g", Group)), values = listOf(col("y", Count)))).isEmpty())
    // Stock as a boxplot by g: first y is the upper edge (2, 4), last y the lower edge (6, 8), and
    // the z max and min are the whiskers.
    val stock = layers(StockSeriesSettings(listOf(col("g", Group)), openValues = col("y", First), closeValues = col("y", Last),
                                           highValues = col("z", Max), lowValues = col("z", Min))).single()
    assertEquals("boxplot", stock.geom)
    assertEquals(listOf(listOf("a", "b"), listOf(2, 4), listOf(6, 8), listOf(30, 40), listOf(10, 20)),
                 listOf("x", "upper", "lower", "ymax", "ymin").map { stock.column(it) })
  }

  @Test
  fun `pie slices the raw values, or the aggregated values by keys`() {
    // Without keys the pie slices the raw y values, one slice per row.
    val plain = layers(PieSeriesSettings(listOf(col("y")))).single()
    assertEquals(listOf("pie", mapOf("slice" to "y"), listOf(2, 4, 6, 8)), listOf(plain.geom, plain.mapping, plain.column("slice")))
    // Summed y by g: 2+6=8 for a and 4+8=12 for b, with the key as the fill.
    val keyed = layers(PieSeriesSettings(listOf(col("y", Sum)), keys = listOf(col("g", GroupAndSort)))).single()
    assertEquals(listOf(listOf(8, 12), listOf("a", "b")), listOf(keyed.column("slice"), keyed.column("fill")))
    // values of different types are aggregated too, then drawn as reals
    val mixed = DataFrameCSVAdapter.fromCsvString("x,g,y,z\n1,a,2,1.5\n1,b,4,2.5\n2,a,6,3.5\n")
    // Summed y gives 8 and 4, and the z mean gives (1.5+3.5)/2=2.5 and 2.5; slices are listed
    // value by value, each repeating the keys.
    val several = layers(PieSeriesSettings(listOf(col("y", Sum), col("z", Mean)), keys = listOf(col("g", GroupAndSort))), frame = mixed).single()
    assertEquals(listOf(listOf(8.0, 4.0, 2.5, 2.5), listOf("a", "b", "a", "b")), listOf(several.column("slice"), several.column("fill")))
  }

  @Test
  fun `a series missing its axes gives no layer`() {
    val y = col("y")
    // Each entry leaves out something its type needs, such as values, keys, yHigh, sizes, the
    // heatmap's third column, or the stock's close and low.
    val missing = listOf(LineSeriesSettings(x), BarSeriesSettings(values = listOf(y)), AreaSeriesSettings(values = listOf(y)),
                         AreaRangeSeriesSettings(x, yLow = y), BubbleSeriesSettings(values = listOf(y)), HeatmapSeriesSettings(col("x"), y),
                         HistogramSeriesSettings(x), PieSeriesSettings(keys = x), ScatterSeriesSettings(x),
                         StockSeriesSettings(x, openValues = y, highValues = y))
    for (settings in missing) {
      // The type id labels the failing case.
      assertEquals(emptyList<Any>(), settings.getLetsPlotLayer(df, 0), settings.type.id)
    }
  }

  @Test
  fun `toJson and fromJson round-trip every type`() {
    val groups = listOf(col("g"))
    val values = listOf(col("y", Mean), col("z", Sum))
    // Stock appears twice, once with open values and once without, so both forms must survive the
    // round trip.
    val all = listOf(LineSeriesSettings(x, groups, values, stepped = true, showPoints = true, showLegend = true),
                     BarSeriesSettings(true, true, x, groups, values, showLegend = true),
                     AreaSeriesSettings(x, groups, values, AreaSeries.Type.Stream, showLegend = true),
                     AreaRangeSeriesSettings(x, groups, col("y", Min), col("z", Max), showLegend = true),
                     BubbleSeriesSettings(x, groups, values, listOf(col("z", Count)), showLegend = true),
                     HeatmapSeriesSettings(col("x", Group), col("y", Max), col("z", Sum), showLegend = true),
                     HistogramSeriesSettings(x, groups, values, showLegend = true),
                     PieSeriesSettings(values, groups, x, showPercents = true, showLegend = false),
                     ScatterSeriesSettings(x, groups, values, showLegend = true),
                     StockSeriesSettings(x, groups, col("y", First), col("y", Last), col("z", Max), col("z", Min), true),
                     StockSeriesSettings(x, groups, closeValues = col("y", Last), highValues = col("z", Max), lowValues = col("z", Min)))
    // Makes sure the list covers every registered series type.
    assertEquals(SeriesTypes.types.map { it.id }.toSet(), all.map { it.type.id }.toSet())
    for (settings in all) {
      // Goes through JSON text and back, not just the JsonObject.
      assertEquals(settings, SeriesSettings.fromJson(JsonParser.parseString(settings.toJson().toString()).asJsonObject), settings.type.id)
    }
    // switching a stock to a bar and back keeps open, close, high and low in their places
    val stock = all[all.size - 2]
    // fromType rebuilds settings of the named type from another type's JSON; going Stock to Bar to
    // Stock must give back an equal stock.
    assertEquals(stock, SeriesSettings.fromType("Stock", SeriesSettings.fromType("Bar", stock.toJson())!!.toJson()))
  }
}
