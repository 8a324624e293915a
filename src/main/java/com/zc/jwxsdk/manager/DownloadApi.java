/*
 * Retrofit service interface for downloads; it declares no endpoints.
 */
package com.zc.jwxsdk.manager;

public interface DownloadApi {
}
