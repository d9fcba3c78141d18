// Transact hook answer of the flow "hook-score": output characteristic 2 is the length of input characteristic 1.
def data = message.get('trsData')
def name = data.getValueById('1')
if (!name.isEmpty()) {
    data.setValueById('2', String.valueOf(name.length()))
    data.code = '0'
}
