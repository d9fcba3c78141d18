<html>
<head><title>Properties</title></head>
<body>
<form method="post">
<table>
<#list property as p>
<tr><td>${p.propertyName?html}</td><td><input type="text" name="${p.propertyName?html}" value="${(p.propertyValue!"")?html}"/></td></tr>
</#list>
</table>
<input type="submit" value="Save"/>
</form>
</body>
</html>
