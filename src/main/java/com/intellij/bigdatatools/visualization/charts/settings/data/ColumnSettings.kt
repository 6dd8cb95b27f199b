/*
 * Pairs a column id with a modifier and turns both into Gson JSON and back. It also builds a
 * display name, and equality and hashing use both fields.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.dataframe.columns.ColumnId

class ColumnSettings(
  var columnId: ColumnId,
  var modifier: ColumnModifier = ColumnModifier.None
) {
  /**
   * The modifier is stored by enum name, so valueOf throws on an unknown name; an absent key means
   * None.
   */
  constructor(json: JsonObject) : this(
    ColumnId(json["column"].asString, json["index"].asInt),
    if (json.has("modifier")) ColumnModifier.valueOf(json["modifier"].asString) else ColumnModifier.None
  )

  fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("column", columnId.name)
      addProperty("index", columnId.index)
      // None is omitted on write, and the constructor restores it when the key is absent.
      if (modifier != ColumnModifier.None) {
        addProperty("modifier", modifier.name)
      }
    }
  }

  /**
   * For example, a column "price" with Mean gives "price (" plus Mean's title plus ")"; with None
   * it is just "price".
   */
  val name: String
    get() = columnId.name + (if (modifier != ColumnModifier.None) " (${modifier.title})" else "")

  override fun equals(other: Any?): Boolean {
    return (other is ColumnSettings
            && other.columnId == columnId
            && other.modifier == modifier)
  }

  override fun hashCode(): Int {
    var result = columnId.hashCode()
    result = 31 * result + modifier.hashCode()
    return result
  }
}
