// Replaces the words of the map file (one "word=replacement" a line; its path is the binding "filename") in the data.
def text = message.get('data').toString()
new File(filename).eachLine { line ->
    def pos = line.indexOf('=')
    if (pos > 0) {
        text = text.replace(line.substring(0, pos), line.substring(pos + 1))
    }
}
message.put('data', text)
