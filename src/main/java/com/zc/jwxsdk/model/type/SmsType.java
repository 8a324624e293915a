/*
 * What an SMS code is asked for; its name is sent to the server.
 */
package com.zc.jwxsdk.model.type;

public enum SmsType {
    findpw
}
