/*
 * Exposes chart icons as constants, each loaded once from an SVG resource during class
 * initialization through the IconManager singleton's rasterized-icon loader.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class ChartsIcons {
  public static final @NotNull Icon ExpandHover = load("icons/expandHover.svg", 1825977950, 2);

  /**
   * Resolves the path with this class's class loader, so the SVG files must be packaged alongside
   * it; cacheKey and flags are passed straight through to IconManager.
   */
  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, ChartsIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * A nested class initializes on its own, so this icon loads only when Columns is first accessed,
   * not when ChartsIcons is.
   */
  public static final class Columns {
    public static final @NotNull Icon Numeric = load("icons/columns/numeric.svg", -733317698, 2);
  }

  /**
   * Holds one icon per chart kind from icons/chart; all of them load together the first time Chart
   * is accessed.
   */
  public static final class Chart {
    public static final @NotNull Icon Chart = load("icons/chart/chart.svg", -1514869584, 2);
    public static final @NotNull Icon ChartArea = load("icons/chart/chartArea.svg", 642919237, 2);
    public static final @NotNull Icon ChartAreaRange = load("icons/chart/chartAreaRange.svg", -445785373, 2);
    public static final @NotNull Icon ChartBar = load("icons/chart/chartBar.svg", 1582322787, 2);
    public static final @NotNull Icon ChartBubble = load("icons/chart/chartBubble.svg", 304546492, 2);
    public static final @NotNull Icon ChartHistogram = load("icons/chart/chartHistogram.svg", -373006909, 2);
    public static final @NotNull Icon ChartLine = load("icons/chart/chartLine.svg", -1597313882, 2);
    public static final @NotNull Icon ChartPie = load("icons/chart/chartPie.svg", -681408416, 2);
    public static final @NotNull Icon ChartScatter = load("icons/chart/chartScatter.svg", -20681279, 2);
    public static final @NotNull Icon ChartStock = load("icons/chart/chartStock.svg", 1510086227, 2);
  }
}
