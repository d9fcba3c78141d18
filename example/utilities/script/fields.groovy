// Each "key=value" line of the message's data becomes a message entry; "fields" holds them as a map.
def fields = [:]
message.get('data').toString().eachLine { line ->
    def pos = line.indexOf('=')
    if (pos > 0) {
        fields[line.substring(0, pos).trim()] = line.substring(pos + 1).trim()
    }
}
fields.each { k, v -> message.put(k, v) }
message.put('fields', fields)
