import com.zalmeto.eda.enterprise.core.api.Message
import com.zalmeto.eda.enterprise.script.groovy.GroovyComponent

/** Terminating condition of a retry loop: "true" once the message's attempts reach its maxAttempts (default 5). */
class GiveUp implements GroovyComponent<Message> {
    String processMessage(Message message, Map<String, String> properties) {
        int max = (message.get('maxAttempts') ?: '5') as int
        return String.valueOf((message.get('attempts') ?: 0) >= max)
    }
}
