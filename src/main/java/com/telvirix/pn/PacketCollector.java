package com.telvirix.pn;

import com.telvirix.pn.filter.PacketFilter;
import com.telvirix.pn.packet.Packet;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the received packets that pass its filter, for a caller that waits for an answer. When
 * it is full the oldest packet is dropped.
 */
public class PacketCollector {

	private static final int MAX_PACKETS = 100;

	private PacketFilter packetFilter;
	private ArrayBlockingQueue<Packet> resultQueue;
	private Connection connection;
	private boolean cancelled = false;

	protected PacketCollector(Connection connection, PacketFilter packetFilter) {
		this.connection = connection;
		this.packetFilter = packetFilter;
		this.resultQueue = new ArrayBlockingQueue<Packet>(MAX_PACKETS);
	}

	/**
	 * Stops collecting: the collector is removed from its connection.
	 */
	public void cancel() {
		// A second call does nothing.
		if (!cancelled) {
			cancelled = true;
			connection.removePacketCollector(this);
		}
	}

	/**
	 * Returns the next packet, waiting at most timeout milliseconds for it, or null when none came.
	 */
	public Packet nextResult(long timeout) {
		try {
			return resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// An interrupt counts as no answer, and the thread's interrupt status stays cleared.
			return null;
		}
	}

	protected void processPacket(Packet packet) {
		if (packetFilter == null || packetFilter.accept(packet)) {
			// When the queue is full (100 packets), drop the head and retry, so the newest packet
			// always gets in.
			while (!resultQueue.offer(packet)) {
				resultQueue.poll();
			}
		}
	}
}
