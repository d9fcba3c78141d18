/*
 * Turns one path-and-method operation of a parsed Swagger document into a description of its
 * request and response shapes. The static build method checks the arguments and that the path and
 * verb exist, then the constructor reads the summary, media types, responses, parameters and
 * security, in that order. Parameters are split into one In for body and form fields and separate
 * Ins for query, path and header values, while each response becomes an Out keyed by its status
 * key. Schema conversion recurses between createValueFromModel and createValueFromProperty and
 * resolves references through getTransitiveRef, which reads the Swagger stored in a field.
 * Resolution failures leave build as an InvalidSwaggerException.
 */
package com.zalmeto.eda.scl;

import com.zalmeto.eda.security.util.LoggerUtilities;

import io.swagger.models.ArrayModel;
import io.swagger.models.ModelImpl;
import io.swagger.models.Operation;
import io.swagger.models.Path;
import io.swagger.models.RefModel;
import io.swagger.models.Swagger;
import io.swagger.models.auth.ApiKeyAuthDefinition;
import io.swagger.models.auth.SecuritySchemeDefinition;
import io.swagger.models.parameters.AbstractSerializableParameter;
import io.swagger.models.parameters.BodyParameter;
import io.swagger.models.parameters.FormParameter;
import io.swagger.models.parameters.HeaderParameter;
import io.swagger.models.parameters.Parameter;
import io.swagger.models.parameters.PathParameter;
import io.swagger.models.parameters.QueryParameter;
import io.swagger.models.properties.ArrayProperty;
import io.swagger.models.properties.Property;
import io.swagger.models.properties.StringProperty;
import io.swagger.models.utils.PropertyModelConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents all invoke service path definitions.
 * Only one method type (Post, Get, Put, Delete) will be present, based on the method selection.
 */
public class Service {
    /**
     * Swagger type names that parameter and property types are compared against; REF is the type
     * name carried by reference properties.
     */
    private static final String OBJECT = "object";
    private static final String ARRAY = "array";
    private static final String FILE = "file";
    private static final String REF = "ref";

    /**
     * Each constant is matched against the operation of the same HTTP verb on a Swagger path, so
     * no other verb can be built.
     */
    public enum Method { POST, PUT, GET, DELETE }

    private final String path;
    private final Method op;
    private String summary;
    private String description;
    private String operationId;
    /**
     * Holds body and form-data parameters together and is created on the first such parameter, so
     * it stays null for operations that have neither.
     */
    private In in;
    /**
     * Query, path and header parameters each get their own In, also created only when the first
     * parameter of that kind appears; their getters return null otherwise.
     */
    private In queryIn;
    private In pathIn;
    private In headerIn;
    /**
     * Never null: every branch of buildAuth returns a list, which is empty when no requirement
     * resolves.
     */
    private List<Auth> auths;
    /**
     * Raw media type strings, parsed into MediaType only when the getters run; replaced by an
     * immutable empty list when the operation is missing.
     */
    private List<String> consumes = new ArrayList<>();
    private List<String> produces = new ArrayList<>();
    /**
     * Keyed by the Swagger response key, either a status code string such as "200" or the literal
     * "default".
     */
    private Map<String, Out> responses = new HashMap<>();

    /**
     * Converter between swagger properties and swagger models
     */
    private final PropertyModelConverter propertyModelConverter = new PropertyModelConverter();

    /**
     * Swagger this service was built from, shared with copies made by {@link Service#meta()}
     */
    private Swagger swagger;

    private Service(Swagger swagger, String definedPath, Method method) {
        path = definedPath;
        op = method;
        
        // Uses the argument because the swagger field is not yet assigned; the result may be null,
        // and each build step below returns early in that case.
        Operation operationDef = getValidServicePathOperation(swagger);
        if (operationDef != null) {
            summary = operationDef.getSummary();
            description = operationDef.getDescription();
            operationId = operationDef.getOperationId();
        }
        // Must be set before the build steps, because media type fallbacks, reference resolution
        // and security lookups all read this field and would otherwise throw a
        // NullPointerException.
        this.swagger = swagger;

        // Any DefinitionNotFoundException or UnsupportedOperationException thrown by these steps
        // escapes the constructor and is wrapped by build.
        buildConsumesList(operationDef);
        buildProducesList(operationDef);
        buildOut(operationDef);
        buildIn(operationDef);
        auths = buildAuth(operationDef);
    }


    /**
     * Builds service for given parameters.
     * @param swagger Swagger to build
     * @param path invoke path
     * @param method invoke method
     * @return null if operation associated to method and path is not defined in swagger
     *         or new Service instance otherwise.
     * @throws InvalidSwaggerException when swagger can not be used to define Service
     */
    static Service build(Swagger swagger, String path, Method method) throws InvalidSwaggerException {
        // A null argument is rejected as a plain IllegalArgumentException and is not wrapped as a
        // swagger problem.
        if (swagger == null || path == null || method == null) {
            throw new  IllegalArgumentException();
        }

        // A missing path and a missing verb on that path both yield null rather than an exception,
        // so callers can tell an undefined service from a broken definition.
        Path pathInSwagger = swagger.getPath(path);
        if (pathInSwagger == null) {
            return null;
        }

        //Match path and operation from Swagger
        if (!matchOperation(pathInSwagger, method)) {
            return null;
        }

        // Only the two resolution failures thrown during construction are converted into the
        // checked InvalidSwaggerException.
        try {
            return new Service(swagger, path, method);
        } catch (UnsupportedOperationException | DefinitionNotFoundException e) {
            throw new InvalidSwaggerException(e);
        }
    }

    /**
     * True when the path defines an operation for the verb; since build rejects a null op, the
     * default branch is not reached with the four constants.
     */
    private static boolean matchOperation(Path path, Method op) {
        switch (op) {
            case POST:
                return path.getPost() != null;
            case GET:
                return path.getGet() != null;
            case PUT:
                return path.getPut() != null;
            case DELETE:
                return path.getDelete() != null;
            default:
                return false;
        }
    }

    /**
     * Gets invoke service path
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Gets invoke service operation method
     * @return method
     */
    public Method getOp() {
        return op;
    }

    /**
     * Gets description of invoke service
     * @return description, empty if not defined
     */
    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    /**
     * Gets summary description of invoke service
     * @return summary, empty if not defined
     */
    public Optional<String> getSummary() {
        return Optional.ofNullable(summary);
    }

    /**
     * Gets operation id of invoke service
     * @return operation id, empty if not defined
     */
    public Optional<String> getOperationId() {
        return Optional.ofNullable(operationId);
    }

    public In getIn() {
        return in;
    }

    public In getQueryIn() {
        return queryIn;
    }

    public In getPathIn() {
        return pathIn;
    }

    public In getHeaderIn() {
        return headerIn;
    }

    /**
     * Returns the first response whose key starts with "2", such as "200" or "201". With several
     * 2xx keys the choice follows HashMap iteration order, and a service with only error or
     * default responses yields null.
     */
    public Out getOut() {
        for (Map.Entry<String, Out> entry : responses.entrySet()) {
            if (entry.getKey().startsWith("2")) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Exact lookup with a fallback: 404 looks up "404", then "default", and yields null when
     * neither exists.
     */
    Out getOut(int statusCode) {
        String outKey = Integer.toString(statusCode);
        if (responses.containsKey(outKey)) {
            return responses.get(outKey);
        }

        return responses.get("default");
    }

    public Map<String, Out> getResponseModels() {
        // Read-only view over the live map, not a copy.
        return Collections.unmodifiableMap(responses);
    }
    
    /**
     * Gets list of authentication methods required to invoke service.
     * @return list of authentication methods
     */
    List<Auth> getAuth() {
        return auths;
    }
    
    /**
     * Gets list of content-types this service specifies it can produce
     * @return list of content types
     */
    List<MediaType> getProduces() {
        // Each call parses the stored strings again, so a malformed media type shows up here
        // rather than when the service is built.
        return produces.stream().map(MediaType::valueOf).collect(Collectors.toList());
    }

     /**
     * Gets list of content-types this service specifies it can consume
     * @return list of content types
     */
    List<MediaType> getConsumes() {
        return consumes.stream().map(MediaType::valueOf).collect(Collectors.toList());
    }

    /**
     * Dispatches each parameter by its concrete Swagger class; a parameter of any other class is
     * ignored.
     */
    private void buildIn(Operation operationDef) {
        if (operationDef == null) {
            return;
        }
        List<Parameter> parameters = operationDef.getParameters();
        for (Parameter parameter : parameters) {
            if (parameter instanceof BodyParameter) {
                buildBodyIn((BodyParameter) parameter);
            } else if (parameter instanceof QueryParameter) {
                buildQueryIn((QueryParameter) parameter);
            } else if (parameter instanceof FormParameter) {
                buildFormDataRequest((FormParameter) parameter);
            } else if (parameter instanceof PathParameter) {
                buildPathIn((PathParameter) parameter);
            } else if (parameter instanceof HeaderParameter) {
                buildHeaderIn((HeaderParameter) parameter);
            }
        }
    }

    /**
     * A model's fields are copied into the shared In, an array is stored under the anonymous array
     * key and a lone primitive under the anonymous model key. A referenced schema still comes back
     * non-inline, because createValueFromModel resolves references with isInline false.
     */
    private void buildBodyIn(BodyParameter bodyParameter) {
        if (in == null) {
            in = new In();
            in.setInline(true);
        }
        createValueFromModel(bodyParameter.getSchema(), true).ifPresent(value -> {
            if (value instanceof Model) {
                in.copyModel((Model)value);
            } else if (value instanceof Values) {
                in.add(Value.ANONYMOUS_ARRAY, value);
            } else {
                in.add(Value.ANONYMOUS_MODEL, value);
            }
        });
    }

    /**
     * Creates the query In on first use; buildPathIn and buildHeaderIn follow the same pattern for
     * their own fields.
     */
    private void buildQueryIn(QueryParameter parameter) {
        if (queryIn == null) {
            queryIn = new In();
            queryIn.setInline(true);
        }
        makeUriIn(queryIn, parameter);
    }

    private void buildPathIn(PathParameter parameter) {
        if (pathIn == null) {
            pathIn = new In();
            pathIn.setInline(true);
        }
        makeUriIn(pathIn, parameter);
    }

    private void buildHeaderIn(HeaderParameter parameter) {
        if (headerIn == null) {
            headerIn = new In();
            headerIn.setInline(true);
        }
        makeUriIn(headerIn, parameter);
    }

    /**
     * Arrays become a Values whose element type comes from the items' type and format, and
     * everything else becomes a single Primitive stored under the parameter name.
     */
    private static void makeUriIn(In in, AbstractSerializableParameter parameter) {
        if (Objects.equals(parameter.getType(), ARRAY)) {
            Value.Type type = Primitive.getType(parameter.getItems().getType(), parameter.getItems().getFormat());
            Values values = Values.buildWithDefault(Primitive.build(type, parameter.getFormat(), parameter.getDescription()));
            // When fromFormat yields no format, the array is treated as comma-separated.
            values.setCollectionFormat(Values.CollectionFormat.fromFormat(parameter.getCollectionFormat()).orElse(Values.CollectionFormat.CSV));
            in.add(parameter.getName(), values);
        } else {
            in.add(parameter.getName(), Primitive.build(parameter));
        }
    }

    /**
     * Form fields share the body In: files become FILE primitives, arrays wrap their item value
     * with maxItems and description, and other types become primitives.
     */
    private void buildFormDataRequest(FormParameter formParameter) {
        if (in == null) {
            in = new In();
            in.setInline(true);
        }
        String valueType = formParameter.getType();
        if (FILE.equals(valueType)) {
            in.add(formParameter.getName(), 
                    Primitive.build(Value.Type.FILE, formParameter.getFormat(), formParameter.getDescription()));
        } else if (ARRAY.equals(valueType)) {
            // If the items yield no value, for example items without a type, the field is left out
            // entirely.
            Optional<Value> value = createValueFromProperty(formParameter.getItems(), false);
            if (value.isPresent()) {
                Values values = Values.buildWithDefault(value.get(), formParameter.getMaxItems(), formParameter.getDescription());
                in.add(formParameter.getName(), values);
            }
        } else {
            in.add(formParameter.getName(), Primitive.build(formParameter));
        }
    }

    /**
     * One Out per response key; a missing operation leaves responses empty.
     */
    private void buildOut(Operation operationDef) {
        if (operationDef == null) {
            return;
        }

        operationDef.getResponses().forEach((k, v) -> {
            Out out = new Out();
            out.setInline(true);
            if ("default".equals(k)) {
                out.setDefaultResponse(true);
            }

            // The schema may be null, for example a 204 without a body, in which case the Out
            // carries only headers and description.
            io.swagger.models.Model responseSchema = v.getResponseSchema();
            Optional<Value> value = createValueFromModel(responseSchema, true);
            if (value.isPresent()) {
                String refName = null;
                // Keeps the referenced definition name so that a primitive definition reached
                // through a reference is stored under that name instead of the anonymous key.
                if (responseSchema instanceof RefModel) {
                    refName = ((RefModel)responseSchema).getSimpleRef();
                }

                addValueToOut(value.get(), out, refName);
            }
            if (v.getHeaders() != null) {
                // Each response header becomes an entry in the Out's header map; headers whose
                // type yields no value are dropped.
                v.getHeaders().forEach((hk,hv) ->
                        createValueFromProperty(hv, false).ifPresent(headerValue -> out.getHeaders().put(hk,headerValue))
                );
            }
            out.setDescription(v.getDescription());

            responses.put(k, out);
        });
    }

    /**
     * A model is merged field by field. An array is stored under the anonymous array key with the
     * anonymous model name, so the Out looks like an unnamed model, and a primitive is stored
     * under the reference name or the anonymous key.
     */
    private void addValueToOut(Value value, Out out, String refName) {
        if (value instanceof Model) {
            out.copyModel((Model) value);
        } else if (value instanceof Values) {
            out.setModelName(Value.ANONYMOUS_MODEL);
            out.add(Value.ANONYMOUS_ARRAY, value);
        } else {
            String name = refName == null ? Value.ANONYMOUS_MODEL : refName;
            out.add(name, value.get());
        }
    }

    /**
     * References are resolved and converted as non-inline, arrays become a Values around their
     * item, and a ModelImpl becomes either a Model or, when it declares no properties, a bare
     * type.
     */
    private Optional<Value> createValueFromModel(io.swagger.models.Model model, boolean isInline) {
        if (model == null) {
            return Optional.empty();
        }

        if (model instanceof RefModel) {
            io.swagger.models.Model referencedModel = getTransitiveRef((RefModel)model);
            return createValueFromModel(referencedModel, false);
        } else if (model instanceof ArrayModel) {
            ArrayModel arrayModel = (ArrayModel) model;
            Optional<Value> value = createValueFromProperty(arrayModel.getItems(), false);
            return value.map(val -> {
                return Values.buildWithDefault(val, arrayModel.getMaxItems(), model.getDescription());
            });
        } else if (model instanceof ModelImpl) {
            ModelImpl modelImpl = (ModelImpl) model;
            // A definition such as {type: string} has no properties, so it is turned back into a
            // property; typeOnly true makes an empty object yield nothing instead of being
            // converted into a model again.
            if (hasNoProperties(modelImpl)) {
                return createValueFromProperty(propertyModelConverter.modelToProperty(modelImpl), true);
            }

            Model sclModel = createModelFromModelImpl(modelImpl);
            sclModel.setInline(isInline);
            return Optional.of(sclModel);
        }

        // Other model kinds, such as composed models, produce no value.
        return Optional.empty();
    }

    /**
     * The model name comes from the title, which getTransitiveRef fills with the definition key
     * for referenced schemas. Properties that convert to nothing are left out, and each kept
     * property carries its required flag.
     */
    private Model createModelFromModelImpl(ModelImpl model) {
        Model sclModel = new Model();
        sclModel.setModelName(model.getTitle() == null ? Value.ANONYMOUS_MODEL : model.getTitle());
        if (model.getProperties() != null) {
            for (Map.Entry<String, Property> propertyEntry : model.getProperties().entrySet()) {
                Optional<Value> propertyValue = createValueFromProperty(propertyEntry.getValue(), false);
                propertyValue.ifPresent(value -> sclModel.add(propertyEntry.getKey(), 
                                                                  value, 
                                                                  propertyEntry.getValue().getRequired()));
            }
        }

        if (model.getAdditionalProperties() != null) {
            // The additional-properties schema is converted type-only, so a map of objects adds
            // nothing while a map of strings records a string value type.
            createValueFromProperty(model.getAdditionalProperties(), true).ifPresent(sclModel::addAdditionalProperties);
        }

        sclModel.setDescription(model.getDescription());

        return sclModel;
    }

    /**
     * Maps a Swagger property type name to a value. typeOnly suppresses object and reference
     * properties, so callers that want only a scalar type get empty instead of a nested model.
     */
    private Optional<Value> createValueFromProperty(Property property, boolean typeOnly) {
        String propertyType = property.getType();
        if (propertyType == null) {
            return Optional.empty();
        }

        switch (propertyType) {
        case "number":
            return Optional.of(Primitive.build(Value.Type.NUMBER, property.getFormat(), property.getDescription()));
        case "integer":
            return Optional.of(Primitive.build(Value.Type.INTEGER, property.getFormat(), property.getDescription()));
        case "boolean":
            return Optional.of(Primitive.build(Value.Type.BOOLEAN, property.getFormat(), property.getDescription()));
        case "string":
            // Only StringProperty carries a maximum length; other string-typed properties pass
            // null.
            Integer maxLength = null;
            if (property instanceof StringProperty) {
                maxLength = ((StringProperty)property).getMaxLength();
            }
            return Optional.of(Primitive.build(propertyType, property.getFormat(), maxLength, property.getDescription()));
        case "array":
            // Arrays recurse on their items with typeOnly false, so an array of objects yields a
            // Values of Models.
            ArrayProperty arrayProperty = (ArrayProperty)property;
            Optional<Value> value = createValueFromProperty(arrayProperty.getItems(), false);
            return value.map(val -> 
                Values.buildWithDefault(val, arrayProperty.getMaxItems(), arrayProperty.getDescription()));
        case OBJECT:
        case REF:
            if (typeOnly) {
                return Optional.empty();
            }
            return createValueFromModel(propertyModelConverter.propertyToModel(property), true);
        default:
            return Optional.empty();
        }
    }

    /**
     * True only for a ModelImpl with null or empty properties and no additionalProperties, for
     * example {type: integer} or a bare {type: object}.
     */
    private boolean hasNoProperties(io.swagger.models.Model definition) {
        if (!(definition instanceof ModelImpl)) {
            return false;
        }

        ModelImpl model = (ModelImpl)definition;
        if (model.getProperties() != null && !model.getProperties().isEmpty()) {
            return false;
        }

        if (model.getAdditionalProperties() != null) {
            return false;
        }

        return true;
    }

    /**
     * Gets model definition for a RefModel that references definition in swagger
     * 
     * @param refModel reference model to a body model definition
     * @return body model if it is plain body model or a model viewed as body for other composites
     */
    private io.swagger.models.Model getTransitiveRef(RefModel refModel) {
        // Counts the slashes in the full reference: "#/definitions/Pet" has two and is accepted,
        // while "#/definitions/Pet/properties/id" has four and is rejected.
        if (StringUtils.countMatches(refModel.getReference(), "/") > 2) { //reference into a part of a definition
            throw new UnsupportedOperationException(LoggerUtilities.getMessage("Partial references are not supported: " + "[{}] ", refModel.getReference()));
        }
        
        String decodedDefinitionKey;
        try {
            // URL-decodes the simple ref so that a key such as "My%20Pet" matches the definition
            // "My Pet"; UTF-8 is a standard charset, so the checked exception is only rethrown as
            // unchecked.
            decodedDefinitionKey = URLDecoder.decode(refModel.getSimpleRef(), StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }

        io.swagger.models.Model model = swagger.getDefinitions().get(decodedDefinitionKey);
        if (model == null) {
            throw new DefinitionNotFoundException(LoggerUtilities.getMessage("Unable to find definition " + "[{}]", decodedDefinitionKey));
        }

        // Sets the title on the definition object held by the shared Swagger, so the key becomes
        // the model name here and in every later resolution that uses this Swagger.
        if (model.getTitle() == null) {
            model.setTitle(decodedDefinitionKey);
        }
        // Follows a chain of references until it reaches a definition that is not itself a
        // reference.
        if (model instanceof RefModel) { //trace to referenced definition
            return getTransitiveRef(((RefModel)model));
        }
        else {
            return model;
        }
    }

    /**
     * Each security requirement map adds one Auth per scheme name found in the Swagger's security
     * definitions; names with no definition are skipped.
     */
    private List<Auth> buildAuth(Operation operationDef) {
        if (operationDef == null) {
            return Collections.emptyList();
        }

        List<Map<String, List<String>>> secDefs = operationDef.getSecurity();
        if (secDefs == null) {
            return Collections.emptyList();
        }

        List<Auth> authList = new ArrayList<>();
        for (Map<String,List<String>> map : secDefs) {
            for (String key : map.keySet()) {
                SecuritySchemeDefinition authDefinition = swagger.getSecurityDefinitions().get(key);
                if (authDefinition == null) {
                    continue;
                }
                // Schemes other than basic and apiKey, such as oauth2, produce an Auth whose type
                // is null.
                Auth.TYPE type = null;
                if ("basic".equals(authDefinition.getType())) {
                    type = Auth.TYPE.BASIC;
                } else if ("apiKey".equals(authDefinition.getType())) {
                    type = Auth.TYPE.APIKEY;
                }

                Auth.IN authIn = null;
                String name = null;
                if (authDefinition instanceof ApiKeyAuthDefinition) {
                    io.swagger.models.auth.In secIn = ((ApiKeyAuthDefinition)authDefinition).getIn();
                    // The location string is upper-cased to match the enum constant, so "header"
                    // becomes HEADER and "query" becomes QUERY.
                    authIn = Auth.IN.valueOf(secIn.toValue().toUpperCase());
                    name = ((ApiKeyAuthDefinition)authDefinition).getName();
                }

                authList.add(new Auth(type, authIn, name, key));
            }
        }

        return authList;
    }

    /**
     * Resolves the Operation for this path and verb, or null when either is missing.
     */
    private Operation getValidServicePathOperation(Swagger swagger) {
        Path targetPath = swagger.getPath(path);
        
        if (targetPath == null) {
            //path not found in Swagger definition
            return null;
        } else if (Method.POST.equals(op) && targetPath.getPost() != null) {
            return targetPath.getPost();
        } else if (Method.GET.equals(op) && targetPath.getGet() != null) {
            return targetPath.getGet();            
        } else if (Method.PUT.equals(op) && targetPath.getPut() != null) {
            return targetPath.getPut();            
        } else if (Method.DELETE.equals(op) && targetPath.getDelete() != null) {
            return targetPath.getDelete();            
        }
        //no matching operation found in Swagger definition
        return null;
    }

    /**
     * An operation-level consumes list takes precedence over the document-level one; when both are
     * absent, the list stays empty but mutable.
     */
    private void buildConsumesList(Operation operationDef) {
        if (operationDef == null) {
            consumes = Collections.emptyList();
            return;
        }

        List<String> consumeList = operationDef.getConsumes();

        if (consumeList == null) {
            consumeList = swagger.getConsumes();
            if (consumeList == null) {
                return;
            }
        }

        consumes.addAll(consumeList);
    }

    /**
     * Same precedence as consumes: the operation's list first, then the document's.
     */
    private void buildProducesList(Operation operationDef) {
        if (operationDef == null) {
            produces = Collections.emptyList();
            return;
        }

        List<String> producesList = operationDef.getProduces();

        if (producesList == null) {
            producesList = swagger.getProduces();
            if (producesList == null) {
                return;
            }
        }

        produces.addAll(producesList);
    }
    
    /**
     * Returns a copy of this Service with no values
     * @return a copy of this service, with no values assigned
     */
    Service meta() {
        // The copy is rebuilt from the same swagger, path and method, so it gets its own In, Out
        // and list objects. Values already set on this service are kept.
        return new Service(swagger, path, op);
    }
}
