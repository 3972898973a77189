/*
 * Contract for producing a comparison report; failures surface as CMException.
 */
package com.selnenia.suu.cm;

public interface ReportGeneratorIfc
{
    public ComparisonReportIfc generateReport() throws CMException;
}
