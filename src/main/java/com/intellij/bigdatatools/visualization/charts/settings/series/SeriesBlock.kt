/*
 * Base for the block of one series in the settings panel: subclasses give its type, component and
 * token fields, and read them into SeriesSettings. As a TokenFieldColumnListener, the block
 * handles any add, remove or change in a field the same way. It fires the change callback and then
 * revalidates every field. Validators installed by addOnlyNumericValidator read the field's tokens
 * each time they run, so this revalidation after each edit keeps their messages current.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.type.SeriesType
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumnListener
import com.intellij.bigdatatools.visualization.charts.settings.ui.RevalidateComponentValidator
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldElement
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldElementColumn
import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.ValidationInfo
import javax.swing.JCheckBox
import javax.swing.JComponent

abstract class SeriesBlock : Disposable, TokenFieldColumnListener {
  abstract val type: SeriesType
  abstract val component: JComponent
  abstract val groupingField: TokenFieldColumn
  abstract val aggregationFields: List<TokenFieldColumn>

  val showLegendCheckBox = JCheckBox(ChartMessagesBundle.message("series.showLegend"))

  /**
   * Null until setOnChange is called, so changes before that reach no one. A later setOnChange
   * replaces the earlier callback, since only one is kept.
   */
  private var onChangeCallback: (() -> Unit)? = null

  abstract fun getSeriesSettings(): SeriesSettings

  fun setOnChange(callback: () -> Unit) {
    onChangeCallback = callback
  }

  fun settingsChanged() {
    onChangeCallback?.invoke()
  }

  /**
   * Runs over the grouping field, then each aggregation field. ifPresent skips any field that has
   * no ComponentValidator installed.
   */
  fun revalidateFields() {
    (listOf(groupingField) + aggregationFields).forEach { field ->
      ComponentValidator.getInstance(field).ifPresent(RevalidateComponentValidator)
    }
  }

  // A numeric field shows which of its columns is not numeric (a modifier such as Count makes any column numeric)
  fun addOnlyNumericValidator(field: TokenFieldColumn, dataFrame: DataFrame, disposable: Disposable) {
    // The validator lives as long as disposable. It finds the first token, in field order, whose
    // column the data frame marks non-numeric and whose modifier does not produce a numeric
    // column, and reports it against the field. When no token matches it returns null, which
    // clears the error.
    ComponentValidator(disposable).withValidator {
      field.getColumnSettings()
        .firstOrNull { !dataFrame[it.columnId].isNumerical && !it.modifier.producesNumericColumn() }
        ?.let { ValidationInfo(ChartMessagesBundle.message("series.notNumeric", it.columnId.name), field) }
    }.installOn(field)
  }

  /**
   * The three events are handled alike; which field and which token changed is ignored.
   */
  override fun onAdd(field: TokenFieldColumn, token: TokenFieldElementColumn) = fieldChanged()

  override fun onRemove(field: TokenFieldColumn, token: TokenFieldElement) = fieldChanged()

  override fun onChange(field: TokenFieldColumn, token: TokenFieldElementColumn) = fieldChanged()

  /**
   * Notifies first, then revalidates all fields, not only the one that changed.
   */
  private fun fieldChanged() {
    settingsChanged()
    revalidateFields()
  }

  /**
   * Nothing to release here; as an override it stays open for subclasses.
   */
  override fun dispose() = Unit
}
