/*
 * Holds one authentication scheme: its kind (basic, API key or OAuth2), whether it travels in a
 * header or the query, a name and a key, all set once by the constructor and only read afterwards.
 */
package com.zalmeto.eda.scl;

class Auth {
    enum  TYPE {
        BASIC, APIKEY, OAUTH2
    }
    enum IN {
        HEADER, QUERY
    }

    private String name;
    private TYPE type;
    private IN in;
    private String key;

    public Auth(TYPE type, IN in, String name, String key) {
        this.type = type;
        this.in = in;
        this.name = name;
        this.key = key;
    }

    String getName() {
        return name;
    }

    IN getIn() {
        return in;
    }

    TYPE getType() {
        return type;
    }

    String getKey() {
        return key;
    }
}
