/*
 * UI tests for the series settings panel of a ChartPage, each run on the EDT through edt. Fixture
 * builds a page from CSV, counts its change events and opens the settings beside the chart. Its
 * getters search the component tree again on every call, since changes rebuild parts of the panel.
 * Drags go through the DnD source registered on a token and then the field's update and drop.
 * Menus are driven by taking an action group and performing its child with a given text.
 */
package com.intellij.bigdatatools.visualization.charts.settings

import com.intellij.bigdatatools.visualization.charts.core.ChartPage
import com.intellij.bigdatatools.visualization.charts.core.ChartPlotPanel
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel.Mode
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.StockSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.series.BaseSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumn
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldColumnList
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldElementActionAdd
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldElementActionLess
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldElementActionMore
import com.intellij.bigdatatools.visualization.charts.settings.ui.TokenFieldElementColumn
import com.intellij.bigdatatools.visualization.dataframe.DataFrameCSVAdapter
import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDEvent
import com.intellij.ide.dnd.DnDManager
import com.intellij.ide.dnd.DnDSource
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.util.Disposer
import com.intellij.testFramework.ServiceContainerUtil
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.ActionLink
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Component
import java.awt.Container
import java.awt.Point
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPopupMenu
import javax.swing.SwingUtilities

class SeriesSettingsPanelTest {
  private val csv = "city,month,sales,returns\nOslo,1,120,4\nOslo,2,135,6\nLima,1,90,2\nLima,2,99,3\n"

  // The page as the toolbar's toggle opens its series settings, counting what its change listeners get
  private class Fixture(csv: String, mode: Mode = Mode.WITH_COLUMNS_LIST) {
    /**
     * Mode defaults to showing the columns list.
     */
    val page = ChartPage(mode = mode)
    var events = 0

    init {
      page.assignDataFrame(DataFrameCSVAdapter.fromCsvString(csv))
      // Added after assignDataFrame, so only later changes are counted.
      page.addChangeListener { events++ }
      page.showSeriesSettings(false)
    }

    /**
     * Getters search again on each call, so they find components the page has rebuilt.
     */
    val splitter get() = page.component.all<OnePixelSplitter>().single()
    val panel get() = splitter.secondComponent as SeriesSettingsPanel
    /**
     * In tree order; the tests take the second as the group field and the third as the values
     * field.
     */
    val fields get() = panel.all<TokenFieldColumn>()
    /**
     * The first token with the name in the panel's single column list; fails when there is none.
     */
    fun listToken(name: String) = panel.all<TokenFieldColumnList>().single().all<TokenFieldElementColumn>().first { it.name() == name }
    /**
     * The first ActionButton under c with the tooltip; by default it searches the whole panel.
     */
    fun button(tooltip: String, c: Component = panel) = c.all<ActionButton>().first { it.toolTipText == tooltip }

    // Each change draws the chart anew from new settings and reaches the listeners
    fun changes(block: () -> Unit) {
      val settings = page.settings
      val chart = splitter.firstComponent
      val count = events
      block()
      // The settings must differ from before, the chart component must be a new one, and the
      // listeners must have heard at least one event.
      assertNotEquals(settings, page.settings)
      assertNotSame(chart, splitter.firstComponent)
      assertTrue(events > count)
    }
  }

  /**
   * Carries the drag data. isDropPossible stays false until the target's update sets it.
   */
  private class Drag(override val attachedObject: Any?) : DnDEvent {
    override var isDropPossible = false
  }

  @Test
  fun `the panel opens beside the chart with the columns, more and less past fifteen, or with its title and close button`() = edt {
    val f = Fixture(csv)
    assertTrue(f.splitter.firstComponent is ChartPlotPanel)
    val list = f.panel.all<TokenFieldColumnList>().single()
    assertEquals(listOf("city", "month", "sales", "returns"), list.all<TokenFieldElementColumn>().map { it.name() })
    assertTrue(list.all<TokenFieldElementActionMore>().isEmpty())

    // Seventeen columns c0 to c16 and three rows, where row r holds each column index times r: row
    // 0 is all zeros and row 2 is 0, 2, ..., 32.
    val wide = Fixture((0..16).joinToString(",") { "c$it" } + "\n" + List(3) { r -> (0..16).joinToString(",") { "${it * r}" } }.joinToString("\n"))
    val wideList = wide.panel.all<TokenFieldColumnList>().single()
    // Only 15 of the 17 columns show until More is clicked.
    assertEquals(15, wideList.all<TokenFieldElementColumn>().size)
    wideList.all<TokenFieldElementActionMore>().single().all<ActionLink>().single().doClick()
    // More shows all seventeen columns in order.
    assertEquals((0..16).map { "c$it" }, wideList.all<TokenFieldElementColumn>().map { it.name() })
    // Less goes back to fifteen tokens with a single More link.
    wideList.all<TokenFieldElementActionLess>().single().all<ActionLink>().single().doClick()
    assertEquals(15, wideList.all<TokenFieldElementColumn>().size)
    assertEquals(1, wideList.all<TokenFieldElementActionMore>().size)

    // Without the columns list, the panel shows its title and a close button that hides the
    // settings.
    val titled = Fixture(csv, Mode.WITHOUT_COLUMNS_LIST)
    assertTrue(titled.panel.all<TokenFieldColumnList>().isEmpty())
    assertTrue(titled.panel.all<JLabel>().any { it.text == "Series Settings" })
    titled.button("Close").doClick()
    assertFalse(titled.page.settingsShown)
  }

  @Test
  fun `a series is added, removed and switched between the nine types keeping the columns it can`() = edt {
    val f = Fixture(csv)
    // The suggested series as JSON, used to compare the columns kept after its type is switched.
    val bar = f.page.settings.seriesSettings.single().toJson()
    val series = { f.panel.all<BaseSeriesPanel>() }
    // Removing the only series leaves one series panel, and the next assertion shows it still
    // holds the suggested series.
    f.button("Remove series").doClick()
    assertEquals(1, series().size)

    f.panel.all<ActionLink>().first { it.text == "Add new series" }.doClick()
    // The new series is a default LineSeriesSettings, appended after the existing one.
    assertEquals(listOf(bar, LineSeriesSettings().toJson()), f.panel.settings.seriesSettings.map { it.toJson() })

    f.changes { f.button("Line", series().first()).doClick() }
    val line = f.page.settings.seriesSettings.first()
    // Switching Bar to Line keeps its keys and values.
    assertEquals(listOf("Line", bar["keys"], bar["values"]), listOf(line.type.name, line.toJson()["keys"], line.toJson()["values"]))

    // Goes through all nine types, each counted as a change of its own, and ends on Line again.
    for (type in listOf("Bar", "Pie", "Area", "Scatter", "Bubble", "Stock", "Area Range", "Histogram", "Line")) {
      f.changes { f.button(type, series().first()).doClick() }
      assertEquals(type, f.page.settings.seriesSettings.first().type.name)
    }

    // Removing the second series leaves only the first, a Line series.
    f.changes { f.button("Remove series", series().last()).doClick() }
    assertEquals(1, series().size)
    assertEquals(listOf("Line"), f.page.settings.seriesSettings.map { it.type.name })
  }

  @Test
  fun `a column is dragged or added from the menu into a field, removed with its close button and given a modifier`() = edt {
    val f = Fixture(csv)
    // Destructured in tree order: the first field is not used, the second is taken as groups and
    // the third as values.
    val (_, groups, values) = f.fields

    // Dragging returns from the column list into values is accepted.
    f.changes { assertTrue(drag(f.listToken("returns"), values)) }
    assertEquals(listOf("sales", "returns"), values.all<TokenFieldElementColumn>().map { it.name() })
    // A token dropped on its own field is refused.
    assertFalse(drag(values.all<TokenFieldElementColumn>().first(), values))

    // groups is still empty here, which is why its add link can be used.
    f.changes { addFromMenu(groups, "month") }
    // A group entry is saved with the column's name and index.
    assertEquals("""[{"column":"month","index":1}]""", f.page.settings.seriesSettings.single().toJson()["groups"].toString())

    // Closes the returns token, which leaves sales.
    f.changes { f.button("Remove", values.all<TokenFieldElementColumn>().last()).doClick() }
    // Picks the sum modifier for sales from the token's modifier menu.
    f.changes { menu(f.button("Modifier", values.all<TokenFieldElementColumn>().single()), "sum") }
    assertEquals("""[{"column":"sales","index":2,"modifier":"Sum"}]""", f.page.settings.seriesSettings.single().toJson()["values"].toString())
  }

  @Test
  fun `a single-token field keeps one column and a numeric field names its non-numeric column`() = edt {
    val f = Fixture(csv)
    val values = f.fields[2]
    // get fails if no validator is installed on the values field.
    val validator = ComponentValidator.getInstance(values).get()
    assertNull(validator.validationInfo)
    // Dragging in the string column city makes the validator name it.
    drag(f.listToken("city"), values)
    assertEquals("Column city is not numeric", validator.validationInfo?.message)
    // With Count on that token, the column counts as numeric, so the error clears.
    menu(f.button("Modifier", values.all<TokenFieldElementColumn>().last()), "count")
    assertNull(validator.validationInfo)

    // A Stock series with a high and no low draws nothing, so the page rebuilds the panel after each change
    f.button("Stock", f.panel.all<BaseSeriesPanel>().single()).doClick()
    // f.fields is read again, since the switch to Stock rebuilt the panel.
    drag(f.listToken("sales"), f.fields[2])
    // The third field keeps one column: returns replaces sales, as highValues shows.
    f.changes { drag(f.listToken("returns"), f.fields[2]) }
    assertEquals("returns", (f.page.settings.seriesSettings.single() as StockSeriesSettings).highValues?.columnId?.name)
  }

  /**
   * Catches any failure on the EDT and rethrows it on the test thread, so the test fails.
   */
  private fun edt(block: () -> Unit) {
    var error: Throwable? = null
    SwingUtilities.invokeAndWait { runCatching(block).onFailure { error = it } }
    error?.let { throw it }
  }

  // As the stand-in DnDManager does: the source registered on the token starts the drag, the field takes it
  private fun drag(token: JComponent, target: TokenFieldColumn): Boolean {
    // The sources are kept in a private map keyed by component; the !! fails when the token has no
    // registered source.
    val source = DnDManager.getInstance().private<Map<JComponent, Pair<DnDSource, *>>>("sources")[token]!!.first
    assertTrue(source.canStartDragging(DnDAction.MOVE, Point()))
    // Wraps the drag data of a move in a plain event.
    val event = Drag(source.startDragging(DnDAction.MOVE, Point()).attachedObject)
    // As for a real drop, update decides, and drop runs only when update allowed it.
    target.update(event)
    if (event.isDropPossible) target.drop(event)
    return event.isDropPossible
  }

  // The empty field's "Add" link opens its group as a popup: performs the group's action for the column
  private fun addFromMenu(field: TokenFieldColumn, column: String) {
    // Ends the popup factory replacement once the link is clicked.
    val disposable = com.intellij.openapi.Disposable {}
    var group: ActionGroup? = null
    // The replacement records the group and returns a popup whose show does nothing, so no popup
    // appears.
    ServiceContainerUtil.replaceService(ApplicationManager.getApplication(), JBPopupFactory::class.java, object : JBPopupFactory() {
      override fun createActionGroupPopup(title: String?, actionGroup: ActionGroup, dataContext: DataContext, selectionAid: ActionSelectionAid?,
                                          showDisabledActions: Boolean, actionPlace: String?): ListPopup {
        group = actionGroup
        return ListPopup(object : JPopupMenu() {
          override fun show(invoker: Component?, x: Int, y: Int) = Unit
        })
      }
    }, disposable)
    try {
      // single needs the field to be empty, since only then does it hold the add element.
      field.all<TokenFieldElementActionAdd>().single().all<ActionLink>().single().doClick()
    }
    finally {
      Disposer.dispose(disposable)
    }
    // group!! fails if the click opened no action group popup.
    perform(group!!, column)
  }

  // A group button's popup shows the group's children: performs the child with the text
  private fun menu(button: ActionButton, text: String) = perform(button.action as ActionGroup, text)

  /**
   * Takes the first child with the text and performs it with an empty data context; getChildren is
   * given no event.
   */
  private fun perform(group: ActionGroup, text: String) =
    group.getChildren(null).first { it.templatePresentation.text == text }
      .actionPerformed(AnActionEvent(DataContext { null }, Presentation(), "test"))
}

/**
 * The name of the column the token holds.
 */
private fun TokenFieldElementColumn.name() = columnSettings.columnId.name

/**
 * Lazy depth-first walk, each parent before its children.
 */
private fun Component.tree(): Sequence<Component> =
  sequenceOf(this) + ((this as? Container)?.components?.asSequence()?.flatMap { it.tree() } ?: emptySequence())

/**
 * Every component in the subtree that is a T, the root included.
 */
private inline fun <reified T> Component.all(): List<T> = tree().filterIsInstance<T>().toList()

// The stand-in DnDManager keeps the registered sources private (headless, java.awt.dnd cannot start a drag)
@Suppress("UNCHECKED_CAST")
private fun <T> Any.private(name: String): T = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
