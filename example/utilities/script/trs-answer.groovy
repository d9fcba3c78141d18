// TRS Connect Plus answer of the flow "trs-echo": the workflow name, then the request's fields in reverse order.
def data = message.get('trsData')
def fields = new ArrayList(data.requestDataList)
Collections.reverse(fields)
fields.add(0, message.get('__ProcessFlowId'))
data.responseDataList = fields
