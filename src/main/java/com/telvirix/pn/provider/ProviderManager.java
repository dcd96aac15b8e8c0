/*
 * Keeps one registry for the whole process, so providers added anywhere are the ones
 * PacketParserUtils finds by type id.
 */
package com.telvirix.pn.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The packet providers, by the type id of the packets they make.
 */
public class ProviderManager {

	private static ProviderManager instance;

	private Map<String, PacketProvider> packetProviders = new ConcurrentHashMap<String, PacketProvider>();

	/**
	 * Synchronized so two first calls cannot create two instances.
	 */
	public static synchronized ProviderManager getInstance() {
		if (instance == null) {
			instance = new ProviderManager();
		}
		return instance;
	}

	public void addPacketProvider(String type, PacketProvider provider) {
		// A second provider for the same type replaces the first.
		packetProviders.put(type, provider);
	}

	public PacketProvider getPacketProvider(String type) {
		return packetProviders.get(type);
	}
}
