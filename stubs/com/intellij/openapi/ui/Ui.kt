// Stand-in for the IntelliJ Platform's dialogs, messages and validation (com.intellij.openapi.ui): plain Swing, written from this project's callers.
package com.intellij.openapi.ui

import com.intellij.CommonBundle
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.FlowLayout
import java.awt.GraphicsEnvironment
import java.awt.KeyboardFocusManager
import java.awt.LayoutManager
import java.awt.event.ActionEvent
import java.awt.event.KeyEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.util.Optional
import java.util.function.Supplier
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.KeyStroke
import javax.swing.WindowConstants
import javax.swing.border.Border
import javax.swing.border.CompoundBorder
import javax.swing.border.LineBorder

/**
 * Only a JPanel here, with none of the apply, reset or isModified that the platform's DialogPanel
 * has for bound properties.
 */
class DialogPanel internal constructor(layout: LayoutManager) : JPanel(layout)

enum class MessageType { INFO }

class ValidationInfo(val message: String, val component: JComponent?)

// Shows the validation message on the component: a red line around it and the message as its tooltip
class ComponentValidator(private val parentDisposable: Disposable) : Disposable {
  private var validator: Supplier<ValidationInfo?>? = null
  private var component: JComponent? = null
  private var normal: Pair<Border?, String?>? = null

  var validationInfo: ValidationInfo? = null
    private set

  fun withValidator(validator: Supplier<ValidationInfo?>): ComponentValidator = apply { this.validator = validator }

  fun installOn(component: JComponent): ComponentValidator = apply {
    this.component = component
    component.putClientProperty(ComponentValidator::class.java, this)
    Disposer.register(parentDisposable, this)
  }

  fun revalidate() {
    val c = component ?: return
    val info = validator?.get()
    validationInfo = info
    if (info != null) {
      val normal = normal ?: (c.border to c.toolTipText).also { normal = it }
      c.border = CompoundBorder(LineBorder(Color.RED), normal.first)
      c.toolTipText = info.message
    }
    else restore(c)
    c.repaint()
  }

  private fun restore(c: JComponent) {
    normal?.let {
      c.border = it.first
      c.toolTipText = it.second
    }
    normal = null
  }

  override fun dispose() {
    val c = component ?: return
    restore(c)
    if (c.getClientProperty(ComponentValidator::class.java) === this) c.putClientProperty(ComponentValidator::class.java, null)
    component = null
  }

  companion object {
    @JvmStatic
    fun getInstance(component: JComponent): Optional<ComponentValidator> =
      Optional.ofNullable(component.getClientProperty(ComponentValidator::class.java) as? ComponentValidator)
  }
}

// The content is built by init(); show() builds a modal JDialog around it, and closes at once with CANCEL when headless
abstract class DialogWrapper(private val project: Project?, canBeParent: Boolean) {
  var title: String? = null
  var exitCode = CANCEL_EXIT_CODE
    private set
  val isOK: Boolean
    get() = exitCode == OK_EXIT_CODE
  val contentPanel = JPanel(BorderLayout())
  private var dialog: JDialog? = null
  private var defaultButton: JButton? = null

  protected val okAction: Action = object : AbstractAction(CommonBundle.getOkButtonText()) {
    // Calls doOKAction at once, while the platform's OK button first runs the dialog's validation
    // and stays open on an error.
    override fun actionPerformed(e: ActionEvent) = doOKAction()
  }
  protected val cancelAction: Action = object : AbstractAction(CommonBundle.getCancelButtonText()) {
    override fun actionPerformed(e: ActionEvent) = doCancelAction()
  }

  protected fun init() {
    contentPanel.removeAll()
    createCenterPanel()?.let { contentPanel.add(it, BorderLayout.CENTER) }
    val buttons = JPanel(FlowLayout(FlowLayout.RIGHT))
    createActions().forEach { action ->
      buttons.add(JButton(action).also { if (action === okAction) defaultButton = it })
    }
    contentPanel.add(buttons, BorderLayout.SOUTH)
  }

  protected abstract fun createCenterPanel(): JComponent?

  protected open fun createActions(): Array<Action> = arrayOf(okAction, cancelAction)

  open fun getDimensionServiceKey(): String? = null

  protected open fun doOKAction() = close(OK_EXIT_CODE)

  open fun doCancelAction() = close(CANCEL_EXIT_CODE)

  fun close(exitCode: Int) {
    this.exitCode = exitCode
    dialog?.let { d ->
      getDimensionServiceKey()?.let { sizes[it] = d.size }
      d.dispose()
    }
    dialog = null
    dispose()
  }

  protected open fun dispose() {}

  fun show() {
    if (GraphicsEnvironment.isHeadless()) return close(CANCEL_EXIT_CODE)
    val owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow
    val d = JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL)
    dialog = d
    d.contentPane = contentPanel
    d.defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
    d.addWindowListener(object : WindowAdapter() {
      override fun windowClosing(e: WindowEvent) = doCancelAction()
    })
    d.rootPane.defaultButton = defaultButton
    d.rootPane.registerKeyboardAction({ doCancelAction() }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW)
    d.pack()
    getDimensionServiceKey()?.let { sizes[it] }?.let { d.size = it }
    d.setLocationRelativeTo(owner)
    d.isVisible = true
  }

  fun showAndGet(): Boolean {
    show()
    return isOK
  }

  companion object {
    const val OK_EXIT_CODE = 0
    const val CANCEL_EXIT_CODE = 1
    /**
     * Sizes stay in memory for this run only, while the platform's dimension service also keeps
     * them in the saved IDE state.
     */
    private val sizes = HashMap<String, Dimension>()
  }
}

// A test's answer to Messages, returned without showing anything
fun interface TestDialog {
  fun show(message: String): Int

  companion object {
    @JvmField
    val DEFAULT = TestDialog { error("No test answer set") }

    @JvmField
    val OK = TestDialog { Messages.OK }
  }
}

object TestDialogManager {
  @Volatile
  private var testDialog: TestDialog = TestDialog.DEFAULT

  @JvmStatic
  fun setTestDialog(newValue: TestDialog?): TestDialog = testDialog.also { testDialog = newValue ?: TestDialog.DEFAULT }

  /**
   * Any answer other than DEFAULT is used whether or not tests run, while the platform consults
   * the test dialog only in unit-test or headless mode.
   */
  internal fun answer(message: String): Int? = testDialog.takeIf { it !== TestDialog.DEFAULT }?.show(message)
}

object Messages {
  const val OK = 0
  const val CANCEL = 2

  private fun owner() = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow

  @JvmStatic
  fun showErrorDialog(project: Project?, message: String?, title: String) {
    if (TestDialogManager.answer(message.orEmpty()) != null) return
    JOptionPane.showMessageDialog(owner(), message, title, JOptionPane.ERROR_MESSAGE)
  }

  @JvmStatic
  fun showOkCancelDialog(parent: Component?, message: String, title: String, okText: String, cancelText: String, icon: Icon?): Int {
    TestDialogManager.answer(message)?.let { return it }
    val choice = JOptionPane.showOptionDialog(parent ?: owner(), message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                                              icon, arrayOf(okText, cancelText), okText)
    return if (choice == 0) OK else CANCEL
  }
}
