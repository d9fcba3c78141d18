/*
 * Writes the profiler timings held in AllTimes to a CSV file. The file starts with a header row
 * and then has one row per timing, in the order AllTimes lists them, with each timing's share of
 * its strategy's time and of the total time.
 */
package com.zalmeto.eda.framework.runtime.common.profiler;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Generates a CSV profiler report.
 * 
 * 
 */
public class CSVReport extends AbstractReport
{
    public void createReport(AllTimes allTimes)
        throws IOException
    {
        // Cleared first so getLastException reflects only a failure from this run.
        setLastException(null);
        // The name comes from createReportFilename, e.g. DAprofile1.csv for a numbered report or
        // DAprofile.csv for a static one, in the report directory.
        try(BufferedWriter writer = new BufferedWriter(new FileWriter(createReportFilename("DAprofile", ".csv")))) {
            // write the headings first
            writer.write("Strategy,Flow,Process,Call Count,%Strategy,%Total,Time(ns)");
            writer.newLine();
            double pcTotal = 0.0;
            double pcStrategy = 0.0;
            // write out the timings sorted from longest to shortest
            for(int objectNum = 0;objectNum < allTimes.getTotalObjects();objectNum++)
            {
                Timing timing = allTimes.getObjectTime(objectNum);
                allTimes.getStrategyTimes(timing.getStrategyName()).getTotalTime();
                // Double division, e.g. 250 ns of 1000 ns gives 25.0, printed as 25.00; a zero
                // total yields NaN or Infinity instead of throwing.
                pcTotal = timing.getTotalTime() * 100.0 / allTimes.getTotalTime();
                pcStrategy = timing.getTotalTime() * 100.0
                        / allTimes.getStrategyTimes(timing.getStrategyName()).getTotalTime();
                writer.write(timing.getStrategyName() + ",");
                writer.write(timing.getFlowName() + ",");
                writer.write(timing.getObjectName() + ",");
                writer.write(timing.getCallCount() + ",");
                writer.write(PCENT_FORMATTER.format(pcStrategy) + ",");
                writer.write(PCENT_FORMATTER.format(pcTotal) + ",");
                writer.write(Long.toString(timing.getTotalTime()));
                writer.newLine();
            }
        } catch (IOException ioe) {
            // Recorded before rethrowing so that callers that catch the exception can still read
            // it through getLastException.
            setLastException(ioe);
            throw ioe;
        }

    }
}
