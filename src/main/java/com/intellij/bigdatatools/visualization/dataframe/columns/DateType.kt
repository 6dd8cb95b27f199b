/*
 * Date column type, built on the string-based type named "Date".
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

internal object DateType : StringBasedType(name = "Date")
