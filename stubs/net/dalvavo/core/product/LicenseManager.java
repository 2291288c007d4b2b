// Stand-in for the modeling tool's licence server client (net.dalvavo.core.product.LicenseManager),
// which is not part of this repository. It always refuses: no key, setting or flag makes it pass.
package net.dalvavo.core.product;

/**
 * Answers whether the running product is licensed for a feature.
 */
public final class LicenseManager {

	private LicenseManager() {
	}

	/** Always false: without the licence server no feature is confirmed. */
	public static boolean confirm(String feature) {
		return false;
	}
}
