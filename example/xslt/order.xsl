<?xml version="1.0" encoding="UTF-8"?>
<!-- 065: an order as text, one line per item. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/order">
    <xsl:text>Order </xsl:text><xsl:value-of select="@id"/><xsl:text>&#10;</xsl:text>
    <xsl:for-each select="item">
      <xsl:value-of select="@qty"/><xsl:text> x </xsl:text><xsl:value-of select="."/><xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
