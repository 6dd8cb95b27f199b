/*
 * Plain text cell type, the result of unions between mismatched types.
 */
package com.intellij.bigdatatools.visualization.dataframe.columns

object StringType : StringBasedType("String")
