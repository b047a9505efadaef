package com.welvador.passivesdk.serverconfiguration;

import java.util.List;

/**
 * The NetVelocity server configuration (JSON): the config details, each choosing base URLs for an
 * application, MCC, operator and technology.
 */
public class SdkServerConfigurationHolder {

    /**
     * Null when the JSON has no serverConfig. The same holds for configDetails, so check both
     * before iterating.
     */
    private ServerConfig serverConfig;

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public static class ServerConfig {

        private List<ConfigDetail> configDetails;

        public List<ConfigDetail> getConfigDetails() {
            return configDetails;
        }
    }
}
