// Stand-in for Lets-Plot's layer options (org.jetbrains.letsPlot.intern.layer): position and sampling kept as given.
package org.jetbrains.letsPlot.intern.layer

import org.jetbrains.letsPlot.intern.PosKind

class PosOptions(val kind: PosKind)

class SamplingOptions(val kind: String, val n: Int? = null)
