Order ${order.@id}
<#list order.item as item>
${item.@qty} x ${item}
</#list>
