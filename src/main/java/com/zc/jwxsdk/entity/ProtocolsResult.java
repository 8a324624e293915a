/*
 * The addresses of the user agreement and the privacy policy pages.
 */
package com.zc.jwxsdk.entity;

public class ProtocolsResult {
    public String protocol_user;
    public String protocol_privacy;

    @Override
    public String toString() {
        return "ProtocolsResult{protocol_user='" + protocol_user + "', protocol_privacy='" + protocol_privacy + "'}";
    }
}
