<?xml version="1.0" encoding="UTF-8"?>
<!-- Export Report as CSV: a header, then one line per Comparison; the dependency fields are quoted. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/ComparisonReport">
    <xsl:text>Package,Component,Type,Current Version,Repository Version,Criticality,State,Prerequisites,Corequisites&#10;</xsl:text>
    <xsl:for-each select="Comparison">
      <xsl:value-of select="concat(@PackageName,',',@ComponentName,',',@ComponentType,',',
        @CurrentVersion,',',@RepositoryVersion,',',@Criticality,',',@State,',&quot;',
        @Pre-requsites,'&quot;,&quot;',@Co-requisites,'&quot;&#10;')"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
