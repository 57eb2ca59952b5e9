// Stand-in for the Workplace class com.ibm.workplace.util.ResourceBundleHelper: a bundle's text with
// {0}, {1} ... replaced by the substitutions.
package com.ibm.workplace.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceBundleHelper {
	private final ResourceBundle bundle;

	public ResourceBundleHelper(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public String getString(String key, String... substitutions) {
		return MessageFormat.format(bundle.getString(key), (Object[]) substitutions);
	}
}
