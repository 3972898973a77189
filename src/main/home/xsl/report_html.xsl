<?xml version="1.0" encoding="UTF-8"?>
<!-- Export Report as HTML: the system, then a table with one row per Comparison. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/ComparisonReport">
    <html>
      <head><title>Comparison Report</title></head>
      <body>
        <h1>Comparison Report</h1>
        <p>System: <xsl:value-of select="System/@Model"/>, host <xsl:value-of select="System/@HostName"/></p>
        <table border="1">
          <tr>
            <th>Package</th><th>Component</th><th>Type</th><th>Current Version</th>
            <th>Repository Version</th><th>Criticality</th><th>State</th>
            <th>Prerequisites</th><th>Corequisites</th>
          </tr>
          <xsl:for-each select="Comparison">
            <tr>
              <td><xsl:value-of select="@PackageName"/></td>
              <td><xsl:value-of select="@ComponentName"/></td>
              <td><xsl:value-of select="@ComponentType"/></td>
              <td><xsl:value-of select="@CurrentVersion"/></td>
              <td><xsl:value-of select="@RepositoryVersion"/></td>
              <td><xsl:value-of select="@Criticality"/></td>
              <td><xsl:value-of select="@State"/></td>
              <td><xsl:value-of select="@Pre-requsites"/></td>
              <td><xsl:value-of select="@Co-requisites"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
