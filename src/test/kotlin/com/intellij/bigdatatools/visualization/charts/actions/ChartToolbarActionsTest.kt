/*
 * UI tests for the chart page toolbar: export to PNG, the series settings toggle and the chart
 * settings button. Each page is built from CSV inside a parent panel whose data provider answers
 * the project key, then laid out at 800 by 600. Its buttons are found by their text and clicked,
 * all on the EDT. Application services replaced in a test are tied to the test's disposable, which
 * is disposed after each test, so the replacements end with it.
 */
package com.intellij.bigdatatools.visualization.charts.actions

import com.intellij.bigdatatools.visualization.charts.core.ChartPage
import com.intellij.bigdatatools.visualization.charts.core.ChartPlotPanel
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.bigdatatools.visualization.charts.style.ChartsConfigurable
import com.intellij.bigdatatools.visualization.dataframe.DataFrameCSVAdapter
import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.fileChooser.FileSaverDialog
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.newEditor.SettingsDialogFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFileWrapper
import com.intellij.testFramework.ServiceContainerUtil
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.io.File
import javax.imageio.ImageIO
import javax.swing.AbstractButton
import javax.swing.JPanel
import javax.swing.SwingUtilities

class ChartToolbarActionsTest {
  private val csv = "city,month,sales,returns\nOslo,1,120,4\nOslo,2,135,6\nLima,1,90,2\nLima,2,99,3\n"
  /**
   * Anonymous Project that the parent panel's data provider returns for the project key.
   */
  private val project = object : Project {}
  /**
   * Owns the service replacements made in a test.
   */
  private val disposable = Disposable {}

  @AfterEach
  fun tearDown() = Disposer.dispose(disposable)

  /**
   * Runs the block through invokeAndWait and rethrows its failure on the calling thread, so an
   * assertion or exception on the EDT still fails the test. invokeAndWait returns only after the
   * result is set, which makes the !! below hold.
   */
  private fun <T> onEdt(block: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  /**
   * Depth-first list of a component and every descendant, each parent before its children.
   */
  private fun all(c: Component): List<Component> = listOf(c) + ((c as? Container)?.components?.flatMap { all(it) } ?: emptyList())

  // The page in a parent giving the actions a Project, as the example joins it to its frame
  private fun page(csv: String): ChartPage = onEdt {
    ChartPage(mode = SeriesSettingsPanel.Mode.WITH_COLUMNS_LIST).apply {
      assignDataFrame(DataFrameCSVAdapter.fromCsvString(csv))
      addToolbar(BorderLayout.NORTH)
      val parent = JPanel(BorderLayout())
      DataManager.registerDataProvider(parent) { if (CommonDataKeys.PROJECT.`is`(it)) project else null }
      parent.add(component)
      parent.setSize(800, 600)
      // Lays out each container so every component gets its bounds; the plot size later compared
      // with the PNG comes from this layout.
      all(parent).forEach { (it as? Container)?.doLayout() }
    }
  }

  /**
   * single fails the test when no button, or more than one, has the text.
   */
  private fun button(page: ChartPage, text: String) = all(page.component).filterIsInstance<AbstractButton>().single { it.text == text }

  private fun click(page: ChartPage, text: String) = onEdt { button(page, text).doClick() }

  @Test
  fun `export to PNG writes the chart where the save dialog says, and is disabled for an empty page`() {
    // The file is deleted at once, so only the export can put an image on that path.
    val file = File.createTempFile("chart", ".png").apply { delete(); deleteOnExit() }
    // Every save dialog created from here on answers with that file, without user input.
    ServiceContainerUtil.replaceService(ApplicationManager.getApplication(), FileChooserFactory::class.java, object : FileChooserFactory() {
      override fun createSaveFileDialog(descriptor: FileSaverDescriptor, project: Project?) = FileSaverDialog { _, _ -> VirtualFileWrapper(file) }
    }, disposable)
    val page = page(csv)
    click(page, "Export to PNG")
    val plot = onEdt { all(page.component).filterIsInstance<ChartPlotPanel>().single() }
    val image = ImageIO.read(file)
    // The PNG must have the plot panel's width and height.
    assertEquals(listOf(plot.width, plot.height), listOf(image.width, image.height))

    // A page the test expects to have nothing to draw, so its export button must be disabled.
    val empty = page("a,b\n1,2\n")
    assertFalse(onEdt { button(empty, "Export to PNG").isEnabled })
  }

  @Test
  fun `series settings shows and hides the series panel`() {
    val page = page(csv)
    // Records the state before the clicks and after each of the two, so the toggle must first show
    // the panel and then hide it.
    val shown = mutableListOf(page.settingsShown)
    repeat(2) {
      click(page, "Series Settings")
      shown += onEdt { page.settingsShown }
    }
    assertEquals(listOf(false, true, false), shown)
  }

  @Test
  fun `chart settings opens the settings dialog on the Charts page when the registry key is set`() {
    // Records each settings dialog request as the configurables it lists and the one it opens at.
    val opened = mutableListOf<Pair<List<Configurable>, Configurable?>>()
    ServiceContainerUtil.replaceService(ApplicationManager.getApplication(), SettingsDialogFactory::class.java, object : SettingsDialogFactory() {
      // The dialog is still created by the base factory, and the request is recorded after it.
      override fun create(project: Project?, groups: List<ConfigurableGroup>, configurable: Configurable?, filter: String?) =
        super.create(project, groups, configurable, filter).also { opened += groups.flatMap { it.configurables.asList() } to configurable }
    }, disposable)
    val key = "bdide.is.internal.features.available"
    // The old value is restored in the finally block, so a failing click leaves the system
    // property as it was.
    val old = System.getProperty(key)
    val page = page(csv)
    try {
      System.setProperty(key, "true")
      click(page, "Chart Settings")
      System.clearProperty(key)
      // The same button again, now with the key cleared.
      click(page, "Chart Settings")
    }
    finally {
      if (old == null) System.clearProperty(key) else System.setProperty(key, old)
    }

    // Destructuring takes the first two requests, so both clicks must reach the factory.
    val (withKey, withoutKey) = opened
    // With the key set, the dialog opens on a ChartsConfigurable with the Charts ID, which is also
    // the only configurable listed.
    assertEquals(ChartsConfigurable.ID, (withKey.second as ChartsConfigurable).getId())
    assertSame(withKey.second, withKey.first.single())
    // Without the key, the factory is still called, with no configurables and none to open.
    assertEquals(emptyList<Configurable>() to null, withoutKey)
  }
}
