/*
 * Date-time column type, built on the string-based type named "DateTime".
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal object DateTimeType : StringBasedType(name = "DateTime")
