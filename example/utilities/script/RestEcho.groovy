import com.zalmeto.eda.enterprise.core.api.Message
import com.zalmeto.eda.enterprise.rest.api.cpf.ConnectivityResponseRest
import com.zalmeto.eda.enterprise.script.groovy.GroovyComponent

/** Answers the REST request (rest.request) with {"greeting":"Hello, <its name>!"} under rest.response. */
class RestEcho implements GroovyComponent<Message> {
    String processMessage(Message message, Map<String, String> properties) {
        def response = new ConnectivityResponseRest()
        response.setBody([greeting: 'Hello, ' + message.get('rest.request').getBody('name') + '!'])
        response.addHeader('Content-Type', 'application/json')
        message.put('rest.response', response)
        return null
    }
}
