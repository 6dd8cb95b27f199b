// Stand-in for Lets-Plot's Disposable (org.jetbrains.letsPlot.commons.registration).
package org.jetbrains.letsPlot.commons.registration

interface Disposable {
  fun dispose()
}
