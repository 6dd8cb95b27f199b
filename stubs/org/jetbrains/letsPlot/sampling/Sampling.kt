// Stand-in for Lets-Plot's sampling options (org.jetbrains.letsPlot.sampling): named options only, nothing is sampled.
package org.jetbrains.letsPlot.sampling

import org.jetbrains.letsPlot.intern.layer.SamplingOptions

val samplingNone = SamplingOptions("none")

fun samplingSystematic(n: Int) = SamplingOptions("systematic", n)
