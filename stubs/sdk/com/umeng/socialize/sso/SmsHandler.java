/* Stand-in for the Umeng share SDK's SmsHandler: the SMS platform. */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
	public SmsHandler() {
		super(null, null, null);
	}

	@Override
	protected String getPlatformName() {
		return "短信";
	}
}
