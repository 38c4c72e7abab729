/*
 * Process-wide registry from module name to module, created lazily once under the class lock.
 * Registering a name again replaces the module stored for it.
 */
package oc.module;

import java.util.HashMap;

/**
 * Every live module by name.
 */
final class ModuleManager {
	private static ModuleManager sInstance = null;
	private final HashMap<String, Module> modules = new HashMap<String, Module>();

	private ModuleManager() {
	}

	static synchronized ModuleManager getInstance() {
		if (sInstance == null) {
			sInstance = new ModuleManager();
		}
		return sInstance;
	}

	void register(String name, Module module) {
		synchronized (modules) {
			modules.put(name, module);
		}
	}

	void unregister(String name) {
		synchronized (modules) {
			modules.remove(name);
		}
	}
}
