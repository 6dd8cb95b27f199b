// Stand-in for Lets-Plot's geom aesthetics (org.jetbrains.letsPlot.intern.layer.geom): the mapping receiver and the pie marker.
package org.jetbrains.letsPlot.intern.layer.geom

interface PieAesthetics

class GeomMapping {
  private val aes = mutableMapOf<String, String?>().withDefault { null }
  var x: String? by aes
  var y: String? by aes
  var fill: String? by aes
  var color: String? by aes
  var weight: String? by aes
  var size: String? by aes
  var slice: String? by aes
  var ymin: String? by aes
  var ymax: String? by aes
  var upper: String? by aes
  var lower: String? by aes

  fun toMap(): Map<String, String> = aes.mapNotNull { (name, column) -> column?.let { name to it } }.toMap()
}
