/*
 * Keeps one PingManager per connection and sends a ping that counts as answered when any packet
 * arrives within the timeout. A successful ping records the time it was received.
 */
package com.telvirix.pn.ping;

import com.telvirix.pn.Connection;
import com.telvirix.pn.PNConfiguration;
import com.telvirix.pn.PacketCollector;
import com.telvirix.pn.filter.PacketTypeFilter;
import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.ping.packet.Ping;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PingManager {
	/**
	 * Weak keys let an entry disappear once its connection is no longer referenced elsewhere; the
	 * synchronized wrapper guards single map calls.
	 */
	private static final Map<Connection, PingManager> instances = Collections
			.synchronizedMap(new WeakHashMap<Connection, PingManager>());

	private final Connection connection;
	/**
	 * Read once at construction, so a later change to the PNConfiguration default does not reach
	 * an existing instance.
	 */
	private int pingInterval = PNConfiguration.getDefaultPingInterval();
	private Set<PingFailedListener> pingFailedListeners = Collections
			.synchronizedSet(new HashSet<PingFailedListener>());
	protected volatile long lastSuccessfulPingByTask = -1L;
	private volatile long lastSuccessfulManualPing = -1L;

	private PingManager(Connection connection) {
		this.connection = connection;
		// The constructor registers itself, so getInstanceFor only needs to create the instance;
		// making that method synchronized keeps two threads from each creating one for the same
		// connection.
		instances.put(connection, this);
	}

	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager pingManager = instances.get(connection);
		if (pingManager == null) {
			pingManager = new PingManager(connection);
		}
		return pingManager;
	}

	public int getPingInterval() {
		return this.pingInterval;
	}

	public void setPingInterval(int pingInterval) {
		this.pingInterval = pingInterval;
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		this.pingFailedListeners.add(listener);
	}

	public void unregisterPingFailedListener(PingFailedListener listener) {
		this.pingFailedListeners.remove(listener);
	}

	public Set<PingFailedListener> getPingFailedListeners() {
		return this.pingFailedListeners;
	}

	/**
	 * Returns -1 until some ping has succeeded, because both fields start at -1.
	 */
	public long getLastSuccessfulPing() {
		return Math.max(this.lastSuccessfulPingByTask,
				this.lastSuccessfulManualPing);
	}

	/**
	 * Returns null without sending when disconnected, and also when nothing arrives within
	 * pingTimeout. The collector is created before the ping is sent so that an immediate reply is
	 * not missed. Its filter accepts any Packet, so the first packet of any type counts as the
	 * answer. The collector is cancelled afterwards so it stops gathering packets.
	 */
	public Packet ping(String text, long pingTimeout) {
		Packet pingResult = null;
		if (!connection.isConnected()) {
			return pingResult;
		}
		Ping ping = new Ping(text);
		PacketTypeFilter packetFilter = new PacketTypeFilter(Packet.class);
		PacketCollector packetCollector = this.connection
				.createPacketCollector(packetFilter);
		connection.sendPacket(ping);
		pingResult = packetCollector.nextResult(pingTimeout);
		packetCollector.cancel();
		return pingResult;
	}

	/**
	 * A null result means no packet came back in time; only a non-null result updates the
	 * manual-ping timestamp.
	 */
	public boolean pingMyServer(long pingTimeout) {
		Packet result = ping("6#", pingTimeout);
		if (result == null) {
			return false;
		}
		pongReceived();
		return true;
	}

	public boolean pingMyServer() {
		return pingMyServer(PNConfiguration.getPacketReplyTimeout());
	}

	private void pongReceived() {
		this.lastSuccessfulManualPing = System.currentTimeMillis();
	}
}
