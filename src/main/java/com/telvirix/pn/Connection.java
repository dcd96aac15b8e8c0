package com.telvirix.pn;

import com.telvirix.pn.filter.PacketFilter;
import com.telvirix.pn.packet.Packet;

import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base of a push connection. It keeps the connection's listeners and packet collectors, and
 * the reader and writer of its socket that PacketReader and PacketWriter work on.
 */
public abstract class Connection {

	/**
	 * Counter to uniquely identify connections that are created.
	 */
	private final static AtomicInteger connectionCounter = new AtomicInteger(0);

	/**
	 * Told when a connection is established for the first time.
	 */
	private final static Collection<ConnectionCreationListener> connectionEstablishedListeners = new CopyOnWriteArrayList<ConnectionCreationListener>();

	/**
	 * Copy-on-write lets the notify loops iterate over the listeners while others add them.
	 */
	protected final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();

	/**
	 * A concurrent queue, so collectors can be created or cancelled while another thread walks
	 * them.
	 */
	protected final Collection<PacketCollector> collectors = new ConcurrentLinkedQueue<PacketCollector>();

	/**
	 * The listeners of received packets, each with its filter.
	 */
	protected final Map<PacketListener, ListenerWrapper> recvListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();

	protected Reader reader;

	protected Writer writer;

	/**
	 * Names this connection's threads.
	 */
	protected final int connectionCounterValue = connectionCounter.getAndIncrement();

	/**
	 * Static and shared by every connection.
	 */
	protected static Collection<ConnectionCreationListener> getConnectionCreationListeners() {
		return connectionEstablishedListeners;
	}

	public abstract void connect() throws Exception;

	public abstract boolean isConnected();

	public abstract boolean isNetworkAvailable();

	public abstract void disconnect();

	public abstract void sendPacket(Packet packet);

	/**
	 * Shuts the connection down as dead and tells the connection listeners of the error.
	 */
	abstract void notifyConnectionError(Exception e);

	public void addConnectionListener(ConnectionListener connectionListener) {
		// Adding the same listener again has no effect, so each one is told only once per event.
		if (!connectionListeners.contains(connectionListener)) {
			connectionListeners.add(connectionListener);
		}
	}

	protected Collection<ConnectionListener> getConnectionListeners() {
		return connectionListeners;
	}

	/**
	 * Registers a listener for the received packets that pass the filter. The listener is called
	 * on the connection's listener thread.
	 */
	public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
		// Keyed by listener: registering it again replaces its filter rather than adding a second
		// entry.
		recvListeners.put(packetListener, new ListenerWrapper(packetListener, packetFilter));
	}

	public void removePacketListener(PacketListener packetListener) {
		// Removing a listener that was never added does nothing.
		recvListeners.remove(packetListener);
	}

	/**
	 * Creates a collector that keeps the received packets that pass the filter until they are
	 * taken with nextResult or the collector is cancelled.
	 */
	public PacketCollector createPacketCollector(PacketFilter packetFilter) {
		// Create the collector before sending the request it waits for. It starts collecting as
		// soon as it is added, so an early answer is not lost.
		PacketCollector collector = new PacketCollector(this, packetFilter);
		collectors.add(collector);
		return collector;
	}

	protected void removePacketCollector(PacketCollector collector) {
		collectors.remove(collector);
	}

	protected Collection<PacketCollector> getPacketCollectors() {
		return collectors;
	}

	/**
	 * A packet listener with the filter a packet must pass to reach it.
	 */
	protected static class ListenerWrapper {

		private PacketListener packetListener;
		private PacketFilter packetFilter;

		public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
			this.packetListener = packetListener;
			this.packetFilter = packetFilter;
		}

		public void notifyListener(Packet packet) {
			// A null filter lets every packet through.
			if (packetFilter == null || packetFilter.accept(packet)) {
				packetListener.processPacket(packet);
			}
		}
	}
}
