/*
 * Exposes one eagerly built ConnectionConfig through getInstance; the private constructor stops
 * other code creating more.
 */
package com.belnorex.hare.manager;

public class ConnectionConfig {

    private static int sequence = 0;
    private static ConnectionConfig instance = new ConnectionConfig();

    private final int timeoutMs = 1000;

    private ConnectionConfig() {

    }

    public static ConnectionConfig getInstance() {
        return instance;
    }
}
