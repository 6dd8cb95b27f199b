/*
 * Gson helpers that read optional values without throwing on missing keys or wrong element kinds,
 * and write values only when they are present or non-empty.
 */
package com.intellij.bigdatatools.visualization.charts.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings

fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

fun JsonObject.getAsJsonObjectOrNull(key: String): JsonObject? = get(key)?.asJsonObjectOrNull()

fun JsonObject.getAsJsonArrayOrNull(key: String): JsonArray? = get(key)?.takeIf { it.isJsonArray }?.asJsonArray

fun JsonObject.getAsStringOrNull(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

/**
 * A value under the key that is not an object is replaced by a new empty object.
 */
fun JsonObject.getOrCreateJsonObject(key: String): JsonObject =
  getAsJsonObjectOrNull(key) ?: JsonObject().also { add(key, it) }

fun JsonObject.optBoolean(key: String, default: Boolean = false): Boolean =
  get(key)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: default

fun JsonObject.optSetProperty(key: String, value: Boolean?) {
  if (value != null) addProperty(key, value)
}

fun JsonObject.optSet(key: String, value: ColumnSettings?) {
  if (value != null) add(key, value.toJson())
}

fun JsonObject.optSet(key: String, value: List<ColumnSettings>) {
  // An empty list writes nothing, and optColumnSettingsList reads the missing key back as an empty
  // list.
  if (value.isNotEmpty()) add(key, JsonArray().also { array -> value.forEach { array.add(it.toJson()) } })
}

fun JsonObject.optColumnSettings(key: String): ColumnSettings? = getAsJsonObjectOrNull(key)?.let { ColumnSettings(it) }

/**
 * Array elements that are not objects are dropped; a missing or non-array value gives an empty
 * list.
 */
fun JsonObject.optColumnSettingsList(key: String): List<ColumnSettings> =
  getAsJsonArrayOrNull(key)?.mapNotNull { element -> element.asJsonObjectOrNull()?.let { ColumnSettings(it) } } ?: emptyList()
