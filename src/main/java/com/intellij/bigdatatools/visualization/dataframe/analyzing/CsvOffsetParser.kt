package com.intellij.bigdatatools.visualization.dataframe.analyzing

import kotlin.math.abs

/**
 * Reads CSV rows cut at known offsets: an offset marks a delimiter, a negated offset marks a line end
 */
class CsvOffsetParser(private val data: String, offsetMap: List<Int>) : Iterator<Array<String>> {
  private val offsets = offsetMap.iterator()
  private var start = 0

  override fun hasNext(): Boolean = offsets.hasNext() || data.substring(start).isNotBlank()

  override fun next(): Array<String> {
    val row = ArrayList<String>()
    while (offsets.hasNext()) {
      val offset = offsets.next()
      row.add(data.substring(start, abs(offset)))
      start = abs(offset) + 1
      if (offset < 0) return row.toTypedArray()
    }
    if (!hasNext() && row.isEmpty()) throw NoSuchElementException()
    row.add(data.substring(start).trimEnd('\r', '\n'))
    start = data.length
    return row.toTypedArray()
  }
}
