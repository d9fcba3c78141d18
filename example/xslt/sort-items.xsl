<?xml version="1.0" encoding="UTF-8"?>
<!-- 065: the order with its items sorted by name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/order">
    <order id="{@id}">
      <xsl:for-each select="item">
        <xsl:sort select="."/>
        <xsl:copy-of select="."/>
      </xsl:for-each>
    </order>
  </xsl:template>
</xsl:stylesheet>
