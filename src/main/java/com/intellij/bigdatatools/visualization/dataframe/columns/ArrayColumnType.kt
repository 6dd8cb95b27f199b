/*
 * Array type whose presentable name wraps the element name, as "Array<Real>".
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal abstract class ArrayColumnType<T>(private val innerName: String) : Type<List<T?>>() {
  override val presentableName: String
    get() = "Array<$innerName>"

  override val isArray: Boolean = true

  open val isNumericArray: Boolean
    get() = true

  /**
   * Builds a plain scalar column from one flat list of elements.
   */
  abstract fun createDataColumnEncl(name: String, data: List<T?>): Column<T>
}
