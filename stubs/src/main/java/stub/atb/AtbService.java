package stub.atb;

import com.zalmeto.transact.proxy.ws.atb.ATBResponseType;
import com.zalmeto.transact.proxy.ws.atb.ATBWebServicePortType;
import com.zalmeto.transact.proxy.ws.atb.ApplicantType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;
import com.zalmeto.transact.proxy.ws.atb.DataSourceInputType;
import com.zalmeto.transact.proxy.ws.atb.DataType;
import com.zalmeto.transact.proxy.ws.atb.DatasourceType;
import com.zalmeto.transact.proxy.ws.atb.PulledDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ATB web service (the outside service is not available here). It answers each
 * request of the vector from its own input: a request without system_name gets code 1 and the
 * message "system_name is missing"; any other gets code 0, message "OK" and, per applicant, one
 * pulled data entry per data source holding its inputs as "name=value".
 */
public class AtbService implements ATBWebServicePortType {

    @Override
    public CallATBResponseType callATB(CallATBRequestTypeVector request) {
        CallATBRequestType[] requests = request.getRequests() == null ? new CallATBRequestType[0] : request.getRequests();
        ATBResponseType[] responses = new ATBResponseType[requests.length];
        for (int i = 0; i < requests.length; i++) {
            responses[i] = answer(requests[i]);
        }
        return new CallATBResponseType(responses, request.getTransaction_id());
    }

    private ATBResponseType answer(CallATBRequestType request) {
        ATBResponseType response = new ATBResponseType();
        if (request.getSystem_name() == null || request.getSystem_name().isEmpty()) {
            response.setCode(1);
            response.setMessage("system_name is missing");
            return response;
        }
        response.setMessage("OK");
        List<PulledDataType> pulled = new ArrayList<PulledDataType>();
        if (request.getDatasources() != null) {
            for (ApplicantType applicant : request.getDatasources()) {
                List<DataType> data = new ArrayList<DataType>();
                if (applicant.getApplicants() != null) {
                    for (DatasourceType datasource : applicant.getApplicants()) {
                        List<String> values = new ArrayList<String>();
                        if (datasource.getDatasource_inputs() != null) {
                            for (DataSourceInputType input : datasource.getDatasource_inputs()) {
                                values.add(input.getName() + "=" + input.getValue());
                            }
                        }
                        data.add(new DataType(0, values.toArray(new String[0]), request.getVirtual_datasource_name(),
                                "OK", datasource.getData_id()));
                    }
                }
                pulled.add(new PulledDataType(applicant.getName(), data.toArray(new DataType[0])));
            }
        }
        response.setPulled_data(pulled.toArray(new PulledDataType[0]));
        return response;
    }
}
