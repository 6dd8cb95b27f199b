/*
 * Keys for storing a DataFrame as user data and for looking up a DataFrame or a notebook inlay
 * name in data contexts.
 */
package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.util.Key

object DataFrameKeys {
  val DATA_FRAME: Key<DataFrame> = Key.create("NOTEBOOK_VIRTUAL_FILE_KEY")

  val DATA_FRAME_DATA_KEY: DataKey<DataFrame> = DataKey.create("DATA_FRAME_KEY")

  val NOTEBOOK_INLAY_NAME_KEY: DataKey<String> = DataKey.create("NOTEBOOK_INLAY_NAME_KEY")
}
