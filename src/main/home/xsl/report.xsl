<?xml version="1.0" encoding="UTF-8"?>
<!-- Comparison report: turns ManifestRoot (the catalog, then the inventory) into a
     ComparisonReport that pairs each inventory device with each catalog component for it.
     When the inventory carries Bundle/SFBundle ids, only the components in those bundles count. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <xsl:variable name="cat" select="/ManifestRoot/*[1]"/>
  <xsl:variable name="inv" select="/ManifestRoot/SVMInventory"/>
  <xsl:variable name="ids" select="$inv/Bundle/@releaseID | $inv/SFBundle/@releaseID"/>
  <xsl:variable name="paths" select="$cat/SoftwareBundle[@bundleID = $ids]/Contents/Package/@path"/>
  <xsl:template match="/">
    <ComparisonReport>
      <xsl:copy-of select="$inv/OperatingSystem"/>
      <xsl:for-each select="$inv/Device[Application]">
        <xsl:variable name="dev" select="."/>
        <xsl:for-each select="$cat/SoftwareComponent[SupportedDevices/Device/@componentID = $dev/@componentID]
                                                   [not($ids) or @path = $paths]">
          <Comparison><xsl:copy-of select="$dev"/><xsl:copy-of select="."/></Comparison>
        </xsl:for-each>
      </xsl:for-each>
    </ComparisonReport>
  </xsl:template>
</xsl:stylesheet>
