// Decision of the flow steps-script: "long" or "short", by the length of the message's data.
message.put('size', message.get('data').toString().trim().length() > 20 ? 'long' : 'short')
