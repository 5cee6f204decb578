// Stand-in for ShareSDK's share target (cn.sharesdk.framework.Platform): its name, and the share
// parameters a ShareContentCustomizeCallback may change before sharing.
package cn.sharesdk.framework;

public class Platform {

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What is shared to a platform. */
	public static class ShareParams {
		/**
		 * Only text, unlike ShareSDK's fuller ShareParams.
		 */
		public String text;
	}
}
