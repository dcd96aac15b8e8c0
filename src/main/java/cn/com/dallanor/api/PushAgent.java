/*
 * Lazily creates one process-wide agent that holds the application context. Callers use it to
 * start the push client's IntentService and to keep a caller-supplied Notifier.
 */
package cn.com.dallanor.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telvirix.pn.client.IntentService;
import com.telvirix.pn.client.Notifier;

public class PushAgent {
	
	private static PushAgent pushAgent = null;
	private Context context;
	private Notifier notifier;
	
	private PushAgent(Context ctx) {
		this.context = ctx;
	}
	
	/*
	 * 获取实例
	 */
	public synchronized static PushAgent getInstance(Context context) {
		if(pushAgent == null) {
			// Only the application context is stored, so the singleton does not keep the Activity
			// or other short-lived context it was given.
			pushAgent = new PushAgent(context.getApplicationContext());
		}
		return pushAgent;
	}
	
	/*
	 * 启动服务
	 */
	public void enable(){
		// The service is started only on API level 8 or later; on older releases enable() does
		// nothing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			Intent startService = new Intent(context, IntentService.class);
			context.startService(startService);
		}
	}
	
	public void setNotifier(Notifier notifier) {
		this.notifier = notifier;
	}
	
	public Notifier getNotifier() {
		return this.notifier;
	}
	
	

}
