import com.zalmeto.eda.enterprise.core.api.Message
import com.zalmeto.eda.enterprise.script.groovy.GroovyComponent

/** Upper-cases the message's data and appends the "suffix" parameter; null takes the default transition. */
class Shout implements GroovyComponent<Message> {
    String processMessage(Message message, Map<String, String> properties) {
        message.put('data', message.get('data').toString().trim().toUpperCase() + (properties.suffix ?: ''))
        return null
    }
}
