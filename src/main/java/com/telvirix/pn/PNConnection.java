package com.telvirix.pn;

import android.content.Context;

import cn.com.dallanor.http.SyncHttpClient;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.DeviceUtil;
import cn.com.dallanor.util.Log;
import cn.com.dallanor.util.UserIdUtil;

import com.telvirix.pn.packet.Packet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push connection over a plain TCP socket. With useAgent the host and port come from a server
 * lookup, otherwise a fixed endpoint is used. The reader and writer objects are kept and
 * re-initialized across reconnects.
 */
public class PNConnection extends Connection {
	Socket socket;
	PacketWriter packetWriter;
	PacketReader packetReader;
	private boolean connected = false;
	private volatile boolean socketClosed = false;
	private boolean authenticated = false;
	private boolean wasAuthenticated = false;
	private Context context;
	private boolean useAgent;

	public PNConnection(Context context,boolean useAgent) {
		this.context=context;
		this.useAgent=useAgent;
	}

	/**
	 * 连接通讯服务器
	 * @throws Exception
	 */
	@Override
	public void connect() throws Exception{
		connectUsingConfiguration(context,useAgent);
		// wasAuthenticated is only set when an earlier connection was shut down or failed, and
		// disconnect() clears it. So listeners get reconnectionSuccessful after a drop, but not on
		// the first connect or after an explicit disconnect.
		if (connected && wasAuthenticated) {
			// Notify listeners that a new connection has been established
			notifyReconnection();
		}
	}
	
	/**
	 * Notifies the connection listeners that the reconnection succeeded.
	 */
	protected void notifyReconnection() {
		// Notify connection listeners of the reconnection.
		for (ConnectionListener listener : getConnectionListeners()) {
			try {
				listener.reconnectionSuccessful();
			}
			catch (Exception e) {
				// Catch and print any exception so we can recover
				// from a faulty listener and finish the shutdown process
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called when the connection is considered dead. The connection is shut down
	 * and the listeners are notified of the error.
	 */
	synchronized void notifyConnectionError(Exception e) {
		// Listeners were already notified of the exception, return right here.
		if (packetReader.done && packetWriter.done) return;
		
		// Closes the connection temporary. A reconnection is possible
		packetReader.done = true;
		// Both flags are set before shutdown(), so packetReader.shutdown() skips connectionClosed
		// and listeners get only connectionClosedOnError. A second caller returns at the check
		// above.
		packetWriter.done = true;
		shutdown();
	
		// Notify connection listeners of the error.
		for (ConnectionListener listener : getConnectionListeners()) {
			try {
				listener.connectionClosedOnError(e);
			}
			catch (Exception e2) {
				// Catch and print any exception so we can recover
				// from a faulty listener and finish the shutdown process
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Initializes the connection by creating a connection to the server
	 * 
	 * @throws Exception
	 */
	private void connectUsingConfiguration(Context context,boolean useAgent) throws Exception {
		String host;
		int port;
		if(useAgent){
			ConnectionConfiguration config = getConfiguration(context);
			host = config.getHost();
			port = config.getPort();
		}else{
			// Fixed endpoint when useAgent is false; no lookup request is made.
			host = "203.0.113.10";
			port = 8000;
		}
		
		Log.ceratePNLog("get host:"+host+" port:"+port);
		try {
			socket = new Socket(host, port);
		} catch (UnknownHostException uhe) {
			throw uhe;
		} catch (IOException ioe) {
			throw ioe;
		}
		// Cleared only once the new socket is open, so read errors on it are reported again
		// through notifyConnectionError.
		socketClosed = false;
		initConnection();
	}
	
	
	/**
	 * 获取TCP连接的HOST和端口
	 * @param context
	 * @throws Exception
	 */
	public static ConnectionConfiguration getConfiguration(Context context) throws Exception{
		// Posts {"pushAdd": userId} and returns null when the response is empty, the request
		// failed (onRequestFailed yields null), or status is not SUCCESS (case-insensitive). JSON
		// errors are rethrown.
		ConnectionConfiguration cc = null;
		try{
			JSONObject queryJson = new JSONObject();
			queryJson.put("pushAdd", UserIdUtil.getUserId(context));
			String result = new SyncHttpClient(){
				@Override
				public String onRequestFailed(Throwable error, String content) {
					return null;
				}
			}.post(context, "https://push-api.example/gpns/sender/get-ip.do", queryJson.toString(), false,false);
			if(!CommonUtil.isEmpty(result)){
				JSONObject resultJson = new JSONObject(result);
				String status = resultJson.optString("status");
				if("SUCCESS".equalsIgnoreCase(status)){
					JSONObject data = resultJson.optJSONObject("data");
					// Missing fields give an empty host or port 0, since optString/optInt return
					// defaults.
					String host = data.optString("HOST");
					int port = data.optInt("PORT");
					cc = new ConnectionConfiguration(host, port);
				}
			}
		}catch(JSONException e){
			throw e;
		}
		return cc;
	}
	
	/**
	 * 初始化链接
	 * @throws Exception
	 */
	private void initConnection() throws Exception {
		// Decided before anything is built. On reconnect the existing objects are re-initialized
		// instead of replaced, and creation listeners fire only the first time.
		boolean isFirstInitiallization = packetReader == null || packetWriter == null;
		// Streams must exist before the threads start, because the read thread pulls from
		// connection.reader.
		initReaderAndWriter();
		try {
			if (isFirstInitiallization) {
				packetWriter = new PacketWriter(this);
				packetReader = new PacketReader(this);
			} else {
				packetWriter.init();
				packetReader.init();
			}
	
			// Start the packet writer and reader threads.
			packetWriter.startUp();
			packetReader.startup();
			// Marked connected only after both threads have started.
			connected = true;
			authenticated = true;
	
			if (isFirstInitiallization) {
				// Notify that a new connection has been established
				for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
					listener.connectionCreated(this);
				}
			}
		}
		catch (Exception ex) {
			// An exception occurred in setting up the connection. Close
			// the connection's streams and threads.
			if (packetWriter != null) {
				try {
					packetWriter.shutdown();
				} catch (Throwable ignore) { /* ignore */
				}
				packetWriter = null;
			}
			if (packetReader != null) {
				try {
					packetReader.shutdown();
				} catch (Throwable ignore) { /* ignore */
				}
				packetReader = null;
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable ignore) { /* ignore */
				}
				reader = null;
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (Throwable ignore) { /* ignore */
				}
				writer = null;
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) { /* ignore */
				}
				socket = null;
			}
			// Keeps any earlier authenticated state, so a later successful connect is treated as a
			// reconnection.
			setWasAuthenticated(authenticated);
			authenticated = false;
			connected = false;
	
			throw ex; // Everything stoppped. Now throw the exception.
		}

	}
	
	/**
	 * Initializes the reader and writer streams.
	 * 
	 * @throws Exception
	 *             if there is exception initializing readers and writers
	 */
	private void initReaderAndWriter() throws Exception {
		try {
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF-8"));
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),"UTF-8"));

		}
		catch (IOException ioe) {
			// Callers see IllegalStateException, not the IOException.
			throw new IllegalStateException("PNError establishing connection with server.");
		}
	}
	
	/**
	 * 判断连接是否正常
	 * @return
	 */
	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean isNetworkAvailable() {
		return DeviceUtil.isNetworkAvailable(context);
	}
	
	public boolean isSocketClosed() {
		return socketClosed;
	}

	/**
	 * Order matters: state is cleared, threads are told to stop, then there is a short wait, then
	 * the socket closes. socketClosed is set before close() so the reader's resulting exception is
	 * not reported as an error.
	 */
	protected void shutdown() {
		setWasAuthenticated(authenticated);
		authenticated = false;
		connected = false;
		if(packetReader!=null)
		packetReader.shutdown();
		if(packetWriter!=null)
		packetWriter.shutdown();

		// Wait 150 ms for processes to clean-up, then shutdown.
		try {
			Thread.sleep(150);
		} catch (Exception e) {
		}

		socketClosed = true;
		try {
			socket.close();
		} catch (IOException e) {
		}
		this.connected = false;

		// Close down the readers and writers.
		reader = null;
		writer = null;
	}
	
	/**
	 * 断开链接
	 */
	@Override
	public synchronized void disconnect() {
		// No-op when never initialized or already disconnected, so repeated calls do nothing.
		if (packetReader == null || packetWriter == null||!isConnected()){
			return;
		}
		shutdown();
		// Cleared after shutdown, so the next connect is not announced as a reconnection.
		wasAuthenticated = false;
	}
	
	/**
	 * 发送PN数据包
	 * @param packet
	 */
	@Override
	public void sendPacket(Packet packet) {
		// The connection state is checked before the packet, so a null packet while disconnected
		// gives IllegalStateException.
		if (!isConnected()) {
			throw new IllegalStateException("Not connected to server.");
		}
		if (packet == null) {
			throw new NullPointerException("Packet is null.");
		}
		packetWriter.sendPacket(packet);
	}
	
	/**
	 * Only moves from false to true; disconnect() is the only place it returns to false.
	 */
	private void setWasAuthenticated(boolean wasAuthenticated) {
		if (!this.wasAuthenticated) {
			this.wasAuthenticated = wasAuthenticated;
		}
	}
	
	
}
