/* Stand-in for the Umeng share SDK's EmailHandler: the e-mail platform. */
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
	public EmailHandler() {
		super(null, null, null);
	}

	@Override
	protected String getPlatformName() {
		return "邮件";
	}
}
