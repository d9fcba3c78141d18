// The line that the flow steps-tick appends, as bytes in the message's data.
message.put('data', ('tick ' + new Date().format('HH:mm:ss') + '\n').getBytes('UTF-8'))
