package com.welvador.passivesdk.clientconfig.beans;

/**
 * FTP speed-test settings of the client configuration; the SDK reads none of them.
 */
public class ClientFtpConfigbean {
}
