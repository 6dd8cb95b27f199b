/*
 * Hosts a plot component that is rebuilt after the panel is resized, showing a loading view if the
 * rebuild is slow. Each resize cancels any pending work, then schedules a rebuild on the EDT after
 * 200 ms and a progress view after 1000 ms. The rebuild computes the preferred size on a pooled
 * thread, and then on the EDT cancels the progress timer and swaps in a new component only if that
 * size changed. Removed children that are Disposable, directly or as a scroll pane's view, are
 * disposed.
 */
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.bigdatatools.visualization.charts.utils.ChartMessagesBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.EdtExecutorService
import org.jetbrains.letsPlot.awt.plot.component.PlotComponentProvider
import org.jetbrains.letsPlot.commons.registration.Disposable
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Dimension
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.ContainerAdapter
import java.awt.event.ContainerEvent
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.swing.JPanel
import javax.swing.JProgressBar
import javax.swing.JScrollPane

/**
 * Use it for panels that changes its size. It shows progress bar 1 sec after resize was run.
 */
open class ChartPlotPanel(private val plotComponentProvider: PlotComponentProvider) : JPanel(BorderLayout()), Disposable {
  /**
   * Preferred size from the last rebuild; when a rebuild computes the same value, the current
   * component is kept instead of being recreated.
   */
  private var lastPreferredSize: Dimension? = null

  private var showProgressFuture: ScheduledFuture<*>? = null

  private var recreateComponentFuture: ScheduledFuture<*>? = null

  /**
   * Pooled-thread rebuild job, cleared by its own EDT callback once it completes.
   */
  private var currentRebuildTask: Future<*>? = null

  init {
    isOpaque = false
    addContainerListener(object : ContainerAdapter() {
      override fun componentRemoved(e: ContainerEvent) {
        val child = e.child
        handleChildRemovedIntern(child)
      }
    })

    addComponentListener(object : ComponentAdapter() {
      override fun componentResized(e: ComponentEvent?) {
        // Restarting both timers on every event means a burst of resizes yields one rebuild, 200
        // ms after the last event.
        cancelScheduledTasks()
        showProgressFuture = EdtExecutorService.getScheduledExecutorInstance().schedule(Runnable {
          showProgress()
        }, 1000, TimeUnit.MILLISECONDS)
        recreateComponentFuture = EdtExecutorService.getScheduledExecutorInstance().schedule(Runnable {
          rebuildPlotComponent()
        }, 200, TimeUnit.MILLISECONDS)
      }
    })
  }

  override fun dispose() {
    // Removing children fires componentRemoved for each one, which disposes disposable plot
    // components.
    removeAll()
    cancelScheduledTasks()
  }

  private fun cancelScheduledTasks() {
    // The finally block clears the field even if cancel throws.
    showProgressFuture.let {
      try {
        it?.cancel(true)
      }
      finally {
        showProgressFuture = null
      }
    }

    recreateComponentFuture.let {
      try {
        it?.cancel(true)
      }
      finally {
        recreateComponentFuture = null
      }
    }

    currentRebuildTask.let {
      try {
        it?.cancel(true)
      }
      finally {
        currentRebuildTask = null
      }
    }
  }

  private fun handleChildRemovedIntern(child: Component) {
    when (child) {
      is Disposable -> child.dispose()
      is JScrollPane -> handleChildRemovedIntern(child.viewport.view)
    }
  }

  private fun showProgress() {
    removeAll()
    panel {
      row {
        panel {
          row {
            label(ChartMessagesBundle.message("chart.loading")).align(Align.CENTER)
          }
          row {
            val progressBar = JProgressBar()
            progressBar.isIndeterminate = true
            cell(progressBar).align(Align.CENTER)
          }
        }
      }.resizableRow()
    }.also {
      it.isOpaque = false
      add(it)
    }
    revalidate()
    repaint()
  }

  private fun rebuildPlotComponent() {
    currentRebuildTask = ApplicationManager.getApplication().executeOnPooledThread(Runnable {
      val plotContainerSize = size ?: return@Runnable

      val preferredSize = plotComponentProvider.getPreferredSize(
        plotContainerSize
      )

      // For example, resizing from 800x600 to 810x600 with an unchanged preferred size yields null
      // and leaves the old component in place.
      val component = if (lastPreferredSize == preferredSize) null else plotComponentProvider.createComponent(plotContainerSize)
      lastPreferredSize = preferredSize

      ApplicationManager.getApplication().invokeLater {
        // The finished rebuild cancels the pending progress view so that it cannot later replace
        // the plot.
        showProgressFuture.let {
          try {
            it?.cancel(true)
          }
          finally {
            showProgressFuture = null
          }
        }

        if (component != null) {
          removeAll()
          add(component)
          revalidate()
          repaint()
        }
        currentRebuildTask = null
      }
    })
  }

}
