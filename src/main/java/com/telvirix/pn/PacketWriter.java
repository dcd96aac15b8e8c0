package com.telvirix.pn;

import cn.com.dallanor.util.Log;

import com.telvirix.pn.packet.Packet;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Writes the packets sent on a connection, in order, on its own thread.
 */
class PacketWriter {

	/**
	 * Volatile because shutdown and notifyConnectionError set it from other threads while the write
	 * loop polls it.
	 */
	volatile boolean done;

	private Thread writerThread;
	/**
	 * Bounded to 500: sendPacket blocks while the queue is full, and the fair flag lets blocked
	 * senders go in arrival order.
	 */
	private final BlockingQueue<Packet> queue = new ArrayBlockingQueue<Packet>(500, true);

	private PNConnection connection;

	protected PacketWriter(PNConnection connection) {
		this.connection = connection;
		this.init();
	}

	/**
	 * Initializes the writer in order to be used. It is initialized during the first connection and
	 * when reconnecting, with a fresh thread since a started one cannot be restarted.
	 */
	protected void init() {
		done = false;

		writerThread = new Thread() {
			@Override
			public void run() {
				writePackets(this);
			}
		};
		writerThread.setName("PN Packet Writer (" + connection.connectionCounterValue + ")");
		writerThread.setDaemon(true);
	}

	/**
	 * Queues the packet for writing. Nothing is queued once the writer is shut down.
	 */
	public void sendPacket(Packet packet) {
		if (!done) {
			try {
				queue.put(packet);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	/**
	 * Starts the packet writer thread.
	 */
	public void startUp() {
		writerThread.start();
	}

	public void shutdown() {
		done = true;
		// The interrupt wakes the thread from take(); setting done alone would leave it blocked
		// there.
		writerThread.interrupt();
	}

	/**
	 * A write error on a connection that is neither shut down nor closed is reported as a
	 * connection error.
	 */
	private void writePackets(Thread thread) {
		try {
			// The thread check ends an old writer thread once init has replaced writerThread.
			while (!done && thread == writerThread) {
				String data = queue.take().toPN();
				connection.writer.write(data);
				connection.writer.flush();
				Log.ceratePNLog("send data:" + data);
			}
		} catch (InterruptedException ie) {
			// shut down
		} catch (Exception e) {
			Log.ceratePNLog("connection.writer.error:" + e.toString());
			// Errors after shutdown or on a closed socket are expected and are not reported.
			if (!done && !connection.isSocketClosed()) {
				connection.notifyConnectionError(e);
			}
		}
	}
}
