/*
 * Identifies a column by name and index; equality compares both, hashing uses only the index, and
 * toString shows the name.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

data class ColumnId(val name: String, val index: Int) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as ColumnId
    return index == other.index && name == other.name
  }

  override fun hashCode(): Int = index.hashCode()

  override fun toString(): String = name
}
