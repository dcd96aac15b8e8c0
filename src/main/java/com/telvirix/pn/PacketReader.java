package com.telvirix.pn;

import cn.com.dallanor.util.Log;

import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.util.PacketParserUtils;

import java.io.EOFException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Listens for PN packets and notifies the packet collectors and listeners.
 */
class PacketReader {

	/**
	 * Volatile because shutdown and notifyConnectionError set it from other threads while the read
	 * loop polls it.
	 */
	volatile boolean done;

	private Thread readThread;
	private ExecutorService listenerExecutor;
	
	private PNConnection connection;

	protected PacketReader(PNConnection connection) {
		this.connection = connection;
		this.init();
	}

	/**
	 * Initializes the reader in order to be used. The reader is initiallized during the first
	 * connection and when reconnecting due to an abruptly disconnection.
	 */
	protected void init() {
		// A fresh thread and executor are made on every init. A started Thread cannot be
		// restarted, and shutdown() stops the old executor.
		done = false;
		
		readThread = new Thread() {
			@Override
			public void run() {
				parsePackets(this);
			}
		};
		readThread.setName("PN Packet Reader (" + connection.connectionCounterValue + ")");
		readThread.setDaemon(true);
		
		listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "PN Listener Processor ("
						+ connection.connectionCounterValue + ")");
				thread.setDaemon(true);
				return thread;
			}

		});
	}

	/**
	 * Reads one char at a time. The text passed to the parser still ends with '#'. The thread ==
	 * readThread check ends a stale loop once init() has replaced readThread. End of stream is
	 * reported as a read error.
	 */
	private void parsePackets( Thread thread) {
		try {
			char [] cbuf = new char[1];
			StringBuffer sb = new StringBuffer();
			// Packets are terminated by '#'
			while (!done && connection.reader.read(cbuf, 0, 1) != -1 && thread == readThread) {
				sb.append(cbuf);
				if(sb.toString().endsWith("#")){
					processPacket(PacketParserUtils.parsePacket(sb.toString()));
					Log.ceratePNLog("receive date:"+sb.toString());
					sb.setLength(0);
				}
			}
			if (!done && thread == readThread) {
				throw new EOFException("PN connection closed by the server");
			}
		}
		catch (Exception e) {
			Log.ceratePNLog("connection.reader.error:"+e.toString());
			// Exceptions after shutdown or after the socket was closed are expected and are not
			// reported.
			if (!done && !connection.isSocketClosed()) {
				connection.notifyConnectionError(e);
			}
		}
	}

	/**
	 * Processes a packet after it's been fully parsed by looping through the installed
	 * packet collectors and listeners and letting them examine the packet to see if
	 * they are a match with the filter.
	 */
	private void processPacket(Packet packet) {
		// Collectors run synchronously on the read thread. Listeners run on a single executor
		// thread, so they see packets in arrival order and don't hold up reading.
		if (packet == null) {
            return;
        }

        // Loop through all collectors and notify the appropriate ones.
        for (PacketCollector collector: connection.getPacketCollectors()) {
            collector.processPacket(packet);
        }
        
        // Deliver the incoming packet to listeners.
        listenerExecutor.submit(new ListenerNotification(packet));
	}

	/**
	 * Starts the packet reader thread.
	 */
	public synchronized void startup(){
		readThread.start();
	}

	public void shutdown() {
		// Notify connection listeners of the connection closing if done hasn't already been set.
		if (!done) {
			for (ConnectionListener listener : connection.getConnectionListeners()) {
				try {
					listener.connectionClosed();
				}
				catch (Exception e) {
					// Catch and print any exception so we can recover
					// from a faulty listener and finish the shutdown process
					e.printStackTrace();
				}
			}
		}
		// Set after notifying, so only the first shutdown call reaches connectionClosed.
		done = true;
		//Shut down the listener executor.
		listenerExecutor.shutdown();
	}

	private class ListenerNotification implements Runnable {

		private Packet packet;

		protected ListenerNotification(Packet packet) {
			this.packet = packet;
		}

		@Override
		public void run() {
			// Each listener is isolated: one throwing does not stop delivery to the rest.
			for (Connection.ListenerWrapper listenerWrapper : connection.recvListeners.values()) {
				try {
					listenerWrapper.notifyListener(packet);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
