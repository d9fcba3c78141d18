package com.zalmeto.eda.framework.runtime.common.profiler;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Generates a profiling report as a text file.
 */
public class TextReport extends AbstractReport {

  /**
   * Default pad when formatting totals.
   */
  private static final String PAD_SPACE = "        ";

  /**
   * Default pad when formatting underlines.
   */
  private static final String PAD_DASH = "--------";

  /** Length of the longest strategy name in the report. */
  private int maxStrategyLength = 0;

  /** Width of the padded strategy column title. */
  private int titlePadLength = 0;

  private static final String TITLE = "Strategy";

  private static final String CONTENT = "Content";

  private static final String PAD_SPACE_S = " ";

  private static final String PAD_DASH_S = "-";

  /**
   * Creates a text profile report.
   * 
   * @param allTimes timings for all strategies
   * @throws IOException profiling report creation error
   */
  public void createReport (final AllTimes allTimes) throws IOException {
    try {
      // Try-with-resources closes the writer. An IOException from opening, writing or closing
      // reaches the outer catch, where it is recorded as the last exception and rethrown.
      try (BufferedWriter writer = new BufferedWriter (new FileWriter (createReportFilename ("DAprofile", ".txt")))) {
        // A run that gets this far clears any exception left by an earlier report.
        setLastException (null);

        writeInformation (writer);
        // This must run before writeProcessDetail, because it sets maxStrategyLength, and the
        // strategy column width there depends on it.
        writeStrategySummary (writer, allTimes);
        writeFlowSummary (writer, allTimes);
        writeProcessSummary (writer, allTimes);
        writeProcessDetail (writer, allTimes);
      }
    } catch (IOException ioe) {
      setLastException (ioe);
      throw ioe;
    }
  }

  /**
   * Format the call count.
   * 
   * @param callCount call count
   * @return the formatted call count
   */
  private static String formatCallCount (final long callCount) {
    final String ccString = Long.toString (callCount);
    // Right-aligns the count in 9 characters: 42 gives 7 spaces then "42". A count longer than 9
    // characters makes the length negative, and substring throws.
    final int length = 9 - ccString.length ();
    return TextReport.PAD_SPACE.substring (0, length) + ccString;
  }

  /**
   * Format the percentage.
   * 
   * @param percent the percentage to format
   * @return the formatted percentage
   */
  private static String formatPC (final double percent) {
    final String pcString = AbstractReport.PCENT_FORMATTER.format (percent);
    // Right-aligns the value in 6 characters. A formatted value longer than 6 characters makes
    // substring throw.
    final int length = 6 - pcString.length ();
    return TextReport.PAD_SPACE.substring (0, length) + pcString;
  }

  /**
   * Format the strategy.
   * 
   * @param strategy the strategy name to format
   * @param padding padding
   * @param type type of string passed in to format
   * @return the formatted strategy
   */
  private String formatStrategy (final String strategy, final String padding, final String type) {
    int padNeed = 0;
    StringBuilder sb = new StringBuilder (strategy);

    // Rows are padded to the width the last title call stored. If no title has been formatted yet,
    // they fall back to the title length plus the pad length, which is 16 characters with the
    // 8-character pads. A negative need adds nothing, and so does a padding other than PAD_SPACE
    // or PAD_DASH.
    if (TextReport.CONTENT.equals (type)) {
      if (titlePadLength == 0) {
        padNeed = TextReport.TITLE.length () + padding.length () - sb.length ();
      } else {
        padNeed = titlePadLength - sb.length ();
      }

      if (TextReport.PAD_SPACE.equals (padding)) {
        sb.append (addPadding (padNeed, TextReport.PAD_SPACE_S));
      } else if (TextReport.PAD_DASH.equals (padding)) {
        sb.append (addPadding (padNeed, TextReport.PAD_DASH_S));
      }

    } else if (TextReport.TITLE.equals (type)) {
      // The title grows in whole 8-character steps until it reaches the longest strategy name.
      // With a longest name of 20, "Strategy" becomes 16 and then 24 characters. The dash
      // underline also starts at 8 characters, so it ends at the same width.
      sb.append (padding);
      
      while (sb.length() < maxStrategyLength) {
        sb.append (padding);
      }
      
      // Content rows read this width, so a title must be formatted before its rows.
      this.titlePadLength = sb.length ();
    }

    return sb.toString ();
  }

  /**
   * Add padding to the given string.
   * 
   * @param totalPad total padding needed
   * @param padType type of padding (ie. space, dash)
   * @return the padding string
   */
  private static String addPadding (final int totalPad, final String padType) {
    StringBuilder sbPad = new StringBuilder ();

    for (int i = 0; i < totalPad; i++) {
      sbPad.append (padType);
    }
    return sbPad.toString ();
  }

  /**
   * Write DOM environment information to the writer.
   * 
   * @param writer common writer to be used
   * @throws IOException profiling report write error
   */
  private static void writeInformation (final BufferedWriter writer) throws IOException {
    writer.write ("Environment information");
    writer.newLine ();
    writer.write ("=======================");
    writer.newLine ();
    writer.newLine ();
    writer.write (" OS Name = " + System.getProperty ("os.name"));
    writer.newLine ();
    writer.write (" OS Version = " + System.getProperty ("os.version"));
    writer.newLine ();
    writer.write ("JVM Name = " + System.getProperty ("java.vm.name"));
    writer.newLine ();
    writer.write ("JVM Version = " + System.getProperty ("java.vm.version"));
    writer.newLine ();
    writer.write ("JVM Vendor = " + System.getProperty ("java.vm.vendor"));
    writer.newLine ();
    writer.write ("Classpath = " + System.getProperty ("java.class.path"));
    writer.newLine ();
    writer.newLine ();
  }

  /**
   * Write by strategy information to the writer.
   * 
   * @param writer common writer to be used
   * @param allTimes timings for all strategies
   * @throws IOException profiling report write error
   */
  private void writeStrategySummary (final BufferedWriter writer, final AllTimes allTimes) throws IOException {
    writer.write ("Strategy summary");
    writer.newLine ();
    writer.write ("================");
    writer.newLine ();
    writer.newLine ();
    
    // Reset so that widths from an earlier report on this instance do not carry over.
    maxStrategyLength = 0;
    titlePadLength = 0;
    
    for (int strategyNum = 0; strategyNum < allTimes.getTotalStrategies (); strategyNum++) {
      final StrategyTimes strategyTimes = allTimes.getStrategyTimes (strategyNum);
      if (strategyTimes.getStrategyName ().length () > maxStrategyLength ) {
        maxStrategyLength = strategyTimes.getStrategyName ().length ();
      }
    }
    
    writer.write ("%Total " + formatStrategy (TextReport.TITLE, TextReport.PAD_SPACE, TextReport.TITLE) + " Time(ms)");
    writer.newLine ();
    writer.write ("------ " + formatStrategy (TextReport.PAD_DASH, TextReport.PAD_DASH, TextReport.TITLE) + " --------");
    writer.newLine ();

    for (int strategyNum = 0; strategyNum < allTimes.getTotalStrategies (); strategyNum++) {
      final StrategyTimes strategyTimes = allTimes.getStrategyTimes (strategyNum);
      // This uses double arithmetic, so a zero overall total gives NaN or Infinity rather than an
      // exception. The millisecond column below truncates, so 1,999,999 ns prints as 1.
      final double pcTotal = strategyTimes.getTotalTime () * 100d / allTimes.getTotalTime ();
      
      // Nanoseconds to milliseconds
      writer.write (formatPC (pcTotal) + " " + formatStrategy (strategyTimes.getStrategyName (), TextReport.PAD_SPACE, TextReport.CONTENT) + " "
      + strategyTimes.getTotalTime () / 1000000L);
      writer.newLine ();
    }
    writer.newLine ();
  }

  /**
   * Writes by flow information to the writer.
   * 
   * @param writer common writer to be used
   * @param allTimes timings for all strategies
   * @throws IOException profiling report write error
   */
  private static void writeFlowSummary (final BufferedWriter writer, final AllTimes allTimes) throws IOException {
    writer.write ("Flow summary (by strategy)");
    writer.newLine ();
    writer.write ("==========================");
    writer.newLine ();
    writer.newLine ();
    for (int strategyNum = 0; strategyNum < allTimes.getTotalStrategies (); strategyNum++) {
      final StrategyTimes strategyTimes = allTimes.getStrategyTimes (strategyNum);
      writer.write ("Strategy: " + strategyTimes.getStrategyName ());
      writer.newLine ();
      writer.write ("%Total %Strategy Flow name");
      writer.newLine ();
      writer.write ("------ --------- -------------------------");
      writer.newLine ();

      for (int flowNum = 0; flowNum < strategyTimes.getTotalFlows (); flowNum++) {
        final FlowTimes flowTimes = strategyTimes.getFlowTimes (flowNum);
        final double pcTotal = flowTimes.getTotalTime () * 100d / allTimes.getTotalTime ();
        final double pcStrategy = flowTimes.getTotalTime () * 100d / strategyTimes.getTotalTime ();

        writer.write (formatPC (pcTotal) + "    " + formatPC (pcStrategy) + " " + flowTimes.getFlowName ());
        writer.newLine ();
      }
      writer.newLine ();
    }
    writer.newLine ();
  }

  /**
   * Write by Process information to the writer.
   * 
   * @param writer common writer to be used
   * @param allTimes timings for all strategies
   * @throws IOException profiling report write error
   */
  private void writeProcessDetail (final BufferedWriter writer, final AllTimes allTimes) throws IOException {
    writer.write ("Process detailed (all strategies)");
    writer.newLine ();
    writer.write ("================================");
    writer.newLine ();
    writer.newLine ();
    // This relies on the maxStrategyLength set by writeStrategySummary. The call sets
    // titlePadLength again to the same width for the rows below.
    writer.write ("%Total %Strategy     Count " + formatStrategy (TextReport.TITLE, TextReport.PAD_SPACE, TextReport.TITLE) + " Flow name : Process name");
    writer.newLine ();
    writer.write ("------ --------- --------- " + formatStrategy (TextReport.PAD_DASH, TextReport.PAD_DASH, TextReport.TITLE) + " -------------------------");
    writer.newLine ();

    for (int objectNum = 0; objectNum < allTimes.getTotalObjects (); objectNum++) {
      final Timing timing = allTimes.getObjectTime (objectNum);
      // The strategy is looked up by the timing's name to get the per-strategy percentage.
      final StrategyTimes strategyTimes = allTimes.getStrategyTimes (timing.getStrategyName ());

      final double pcTotal = timing.getTotalTime () * 100d / allTimes.getTotalTime ();
      final double pcStrategy = timing.getTotalTime () * 100d / strategyTimes.getTotalTime ();

      writer.write (formatPC (pcTotal) + "    " + formatPC (pcStrategy) + " " + formatCallCount (timing.getCallCount ()) + " " + formatStrategy (timing.getStrategyName (), TextReport.PAD_SPACE, TextReport.CONTENT) + " " + timing.getFlowName () + " : "
          + timing.getObjectName ());
      writer.newLine ();
    }
    writer.newLine ();
  }

  /**
   * Write by Process information by strategy to the writer.
   * 
   * @param writer common writer to be used
   * @param allTimes timings for all strategies
   * @throws IOException profiling report write error
   */
  private static void writeProcessSummary (final BufferedWriter writer, final AllTimes allTimes) throws IOException {
    writer.write ("Process detailed (by strategy)");
    writer.newLine ();
    writer.write ("==============================");
    writer.newLine ();
    writer.newLine ();
    for (int strategyNum = 0; strategyNum < allTimes.getTotalStrategies (); strategyNum++) {
      final StrategyTimes strategyTimes = allTimes.getStrategyTimes (strategyNum);
      writer.write ("Strategy: " + strategyTimes.getStrategyName ());
      writer.newLine ();
      writer.write ("%Total %Strategy     Count Flow name : Process name");
      writer.newLine ();
      writer.write ("------ --------- --------- -------------------------");
      writer.newLine ();

      for (int objectNum = 0; objectNum < strategyTimes.getTotalObjects (); objectNum++) {
        final Timing timing = strategyTimes.getObjectTime (objectNum);
        final double pcTotal = timing.getTotalTime () * 100d / allTimes.getTotalTime ();
        final double pcStrategy = timing.getTotalTime () * 100d / strategyTimes.getTotalTime ();

        writer.write (formatPC (pcTotal) + "    " + formatPC (pcStrategy) + " " + formatCallCount (timing.getCallCount ()) + " " + timing.getFlowName () + " : " + timing.getObjectName ());
        writer.newLine ();
      }
      writer.newLine ();
    }
    writer.newLine ();
  }
}
