/*
 * The descriptor is ignored and every call builds a new service, so content set on one is not seen
 * through another; Umeng uses the descriptor to pick the service.
 */
package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social SDK's factory (com.umeng.socialize.controller.UMServiceFactory),
 * which no Maven registry serves.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
