package com.zalmeto.eda.framework.runtime.common.profiler;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * This is the abstract base class from which the
 * various report types are derived.
 * 
 */
public abstract class AbstractReport
{
    /** Constant that defines decimal formatter.
     */
    protected static final DecimalFormat PCENT_FORMATTER = new DecimalFormat("##0.00");

    /** Directory where report will be written to.
     */
    private File reportDirectory;

    /** Number appended to the file name.
     */
    private int reportNumber;

    /** The filename of the created report.
     */
    private File reportFilename;
    
    /** The last exception thrown while writing the report.
     */
    private IOException lastException;
    
    /** Determines if this a static report (only one copy is kept).
     */
    private boolean isStaticReport = false;
    
    /** Constructor.
     */
    public AbstractReport()
    {
        super();
        // Numbering starts at 1 and is kept between calls, so later dynamic reports continue from
        // the last number found.
        reportNumber = 1;
    }
    
    /** This creates the report - must be implemented in the derived class.
     * 
     * @param allTimes <code>AllTimes</code> instance containing timings
     *        from the profiler.
     * @throws IOException - when creating a text file.
     */
    public abstract void createReport(AllTimes allTimes)
        throws IOException;
    
    /** This creates a name for the requested report.  It uses the report
     * directory and creates a file based
     * on the passed name (<code>rptName</code>) and ensures that the created
     * file name is unique by adding a number to the passed name (<code>rptName</code>)
     * if necessary.
     * 
     * @param rptName Name to use to create the report name.
     * @param extension The file name extension to use on the report.
     * @return File name of the created report.
     */
    public File createReportFilename(String rptName, String extension)
    {
        // Static mode always uses rptName + extension, replacing any old copy. Dynamic mode
        // numbers the name: with "DAprofile" and ".csv" it tries DAprofile1.csv, then
        // DAprofile2.csv if that exists, and so on.
        File reportName = null;
        if(isStaticReport)
        {
            reportName = new File(reportDirectory, rptName + extension);
            // Removes the previous copy, so the new report starts from an empty file at the same
            // path.
            if(reportName.exists())
            {
                reportName.delete();
                reportName = new File(reportDirectory, rptName + extension);
            }
        }
        else
        {
            reportName = new File(reportDirectory, rptName + reportNumber + extension);
            // Probes upward until a free name is found. The number is not advanced past the chosen
            // name, so a later call returns the same name until that file exists.
            while(reportName.exists())
            {
                reportNumber++;
                reportName = new File(reportDirectory, rptName + reportNumber + extension);
            }
        }
        // Requires a report directory. With a null directory the bare name has no parent,
        // getParentFile returns null, and this call throws NullPointerException.
        reportName.getParentFile().mkdirs();
        // Recorded before anything is written, so getFilename names the attempted file even if
        // writing later fails.
        reportFilename = reportName;
        return reportName;
    }
    
    /** Retrieves the directory all reports are generated in.
     * 
     * @return The report directory.
     */
    public File getReportDirectory()
    {
        return reportDirectory;
    }

    /** Retrieves the name of the file containing the report.
     * 
     * @return The report filename.
     */
    public File getFilename()
    {
        return reportFilename;
    }

    /** Retrieves the last exception thrown while writing the report.
     * 
     * @return The last exception thrown while writing the report.
     */
    public IOException getLastException()
    {
        return lastException;
    }

    /** Sets the last exception thrown during an attempt to write the
     * report.
     * 
     * @param lastException The last exception thrown while writing
     *        report.
     */
    protected void setLastException(IOException lastException)
    {
        this.lastException = lastException;
    }
    
    /** Sets the directory name reports are generated in.
     * 
     * @param reportDirectory The report directory (as a File object).
     */
    public void setReportDirectory(File reportDirectory)
    {
        this.reportDirectory = reportDirectory;
    }

    /** Sets the flag that can be used to specify if only a single
     *  version of a report is to be kept.
     * 
     * @param isStaticReport Report type (both relevant to text
     *        and CSV reports) value - <i>true</i> indicates the
     *        only one version of the report generated, deleting old 
     *        report if found, and <i>false</i> indicates report with
     *        a number appended to the file name will always be generated.
     */
    public void setIsStaticReport(boolean isStaticReport)
    {
        this.isStaticReport = isStaticReport;
    }
}
