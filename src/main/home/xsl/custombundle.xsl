<?xml version="1.0" encoding="UTF-8"?>
<!-- Custom-bundle template (cm/CustomBundleXMLGenerator): copies the system bundle and keeps in
     Contents only the selected packages. The program reads this file line by line and joins the
     lines without breaks, so no tag may span lines. The line with the package-conditions token
     becomes one xsl:when per selected package; the line with the OM-package token becomes one
     Package element per APP package. The output is written as UTF-16 for the bundle applicator. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" indent="yes" encoding="UTF-16"/>
<xsl:template match="@*|node()"><xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy></xsl:template>
<xsl:template match="Contents"><Contents><xsl:for-each select="Package"><xsl:choose>
<xsl:when test="false()"/>
%FILL_IN_PACKAGE_CONDITIONS_HERE%
<xsl:otherwise/></xsl:choose></xsl:for-each>
%FILL_IN_OMPACKAGE%
</Contents></xsl:template>
</xsl:stylesheet>
