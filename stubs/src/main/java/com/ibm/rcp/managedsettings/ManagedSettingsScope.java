// Stand-in for the Expeditor class com.ibm.rcp.managedsettings.ManagedSettingsScope: the policy-managed
// settings, kept in memory in the Equinox preferences; nothing is set unless a caller puts a value.
package com.ibm.rcp.managedsettings;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class ManagedSettingsScope {
	private static final IEclipsePreferences ROOT = new EclipsePreferences();

	public IEclipsePreferences getNode(String qualifier) {
		return (IEclipsePreferences) ROOT.node(qualifier);
	}
}
