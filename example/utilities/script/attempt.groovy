// Counts its runs in "attempts" and fails until the third one.
def attempts = (message.get('attempts') ?: 0) + 1
message.put('attempts', attempts)
if (attempts < 3) {
    throw new IllegalStateException('attempt ' + attempts + ' failed')
}
