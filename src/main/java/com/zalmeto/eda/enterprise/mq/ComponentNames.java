/*
 * Display names for the MQ listener (get) and client (post) components.
 */
package com.zalmeto.eda.enterprise.mq;

public final class ComponentNames {
    private ComponentNames() {
    }

    public static final String MQ_LISTENER = "JMS MQ Listener (GET)";
    public static final String MQ_CLIENT = "JMS MQ Client (POST)";}
