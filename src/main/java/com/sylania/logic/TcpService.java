/*
 * Runs queued TcpCommands on one background thread and delivers their results to registered
 * callbacks through a Handler. Callers add commands through the static addTcpCommand, and the run
 * loop takes them in FIFO order. doTcpCommand builds the URL from stored hosts and performs the
 * request, then obtainMsg posts a HandlerLinkData to mHandler, which picks a fallback callback
 * when none was given and calls endLoading and then execute. The queue, the callback registry and
 * isRunning are static, so they outlive any one service instance. onCreate starts the loop, and
 * stopService, onUnbind, onDestroy and onLowMemory clear the flag, which ends the loop after its
 * current pass.
 */
package com.sylania.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sylania.command.BaseDataCommand2;
import com.sylania.command.TipsMessage;
import com.sylania.layout.LoginActivity;
import com.sylania.layout.ShowPsdActivity;
import com.sylania.util.SharedPreferencesUtil;
import com.sylania.util.TcpRequest;
import com.sylania.util.TcpReturnResult;
import com.sylania.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TcpService extends Service implements Runnable {
	private static final String TAG = "TcpService";
	// 指令ArrayList
	private static ArrayList<TcpCommand> commandList = new ArrayList<TcpCommand>();
	/**
	 * Maps a key to its callback; in the fallback lookups the key is a class name from
	 * Class.getName(). Entries are read on the handler thread and written by addActivity and
	 * removeActivity.
	 */
	private static HashMap<String, ITcpResult> activityMap = new HashMap<String, ITcpResult>();

	/**
	 * It is volatile because the worker thread reads it while other code clears it. It is static,
	 * so a second onCreate finds it set and starts no second loop.
	 */
	private static volatile boolean isRunning = false;

	/**
	 * INFO names the preference store, and the INFO_* constants below are keys inside it, read and
	 * written through SharedPreferencesUtil.
	 */
	public static final String INFO = "hbnb_basemeaage_info";
	public static final String INFO_LASTGET_UID = "hbnb_basemeaage_info_lastuid";
	public static final String INFO_REGISTER_STATE = "hbnb_basemeaage_info_state";
	public static final String INFO_LASTUPDATE_TIME = "hbnb_basemeaage_info_lasttime";
	public static final String INFO_CITY_TEL = "hbnb_basemeaage_info_citytel";
	public static final String INFO_CITY_CALL = "hbnb_basemeaage_info_citycall";
	public static final String INFO_CITY_HOST = "hbnb_basemeaage_info_cityhost";
	public static final String INFO_CERTICATION_ID = "hbnb_basemeaage_info_cerid";
	public static final String INFO_CERTICATION_TYPE = "hbnb_basemeaage_info_certype";
	public static final String INFO_CERTICATION_TYPE_NAME = "hbnb_basemeaage_info_cer_typename";
	public static final String INFO_CODE = "hbnb_basemeaage_info_code";
	public static final String INFO_VERSION = "hbnb_basemeaage_info_version";
	public static final String INFO_PHONE_ID = "hbvideo_phone_id";
	public static final String INFO_PHONE_IMEI = "hbvideo_phone_imei";
	public static final String INFO_PHONE_TEL = "hbvideo_phone_tel";
	public static final String INFO_PHONE_SIM = "hbvideo_phone_sim";
	public static final String INFO_PHONE_MAC = "hbvideo_phone_mac";
	public static final String INFO_PHONE_IMSI = "hbvideo_phone_imsi";
	public static final String INFO_PHONE_BINDDED = "hbvideo_phone_bindded";
	public static final String INFO_PROVINCE_CITY_MSG_HOST = "hbnb_basemeaage_info_province_city_msg_host";
	public static final String INFO_APP_DOWNLOAD_ERIMAGE_URL = "hbnb_app_erimg_down_url";
	public static final String INFO_SMS_CONTENT = "hbvideo_sms_content";
	// 发送与返回消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HandlerLinkData handlerLinkData = (HandlerLinkData) msg.obj;
			switch (msg.what) {
			// A what of -1 stops the service.
			case -1:
				stopSelf();
				// 结束服务
				break;
			case TcpCommand.CITY:
				break;
			case TcpCommand.GETUID:
			case TcpCommand.GETBINDSTATA:
			case TcpCommand.UPDATEDEVICED:
			case TcpCommand.GETBARNAME:
			case TcpCommand.PROVINCES:
			case TcpCommand.BASEMESSAGE:
			case TcpCommand.BASEMESSAGE2:
				// With no callback given, the reply goes to a registered ShowPsdActivity,
				// otherwise to a registered LoginActivity, otherwise it stays unhandled. CITY is
				// left out of this fallback.
				if (handlerLinkData.getActivityInterface() == null) {
					if (getTcpResult(ShowPsdActivity.class.getName()) != null) {
						handlerLinkData
								.setActivityInterface(getTcpResult(ShowPsdActivity.class
										.getName()));

					} else {
						if (getTcpResult(LoginActivity.class.getName()) != null) {
							handlerLinkData
									.setActivityInterface(getTcpResult(LoginActivity.class
											.getName()));

						}
					}
				}
				break;
			// TIPS returns here, before endLoading and execute, so a tip never reaches a callback.
			case TcpCommand.TIPS:
				if (handlerLinkData.getReturnData() != null)
					toastMSG(handlerLinkData.getReturnData().getData());
				return;
			}
			// Once the flag is cleared, late replies are dropped without endLoading.
			if (isRunning) {
				if (handlerLinkData.getActivityInterface() != null) {
					handlerLinkData.getActivityInterface().endLoading();
				}
				// A failed BASEMESSAGE reply is not delivered; instead its callback is handed to a
				// new BaseDataCommand2. A failed BASEMESSAGE2 reply still goes to execute.
				if (handlerLinkData.getActivityInterface() != null
						&& handlerLinkData.getReturnData().isHasError()) {
					if (msg.what == TcpCommand.BASEMESSAGE) {
						// 重新请求一次
						new BaseDataCommand2().pushCommand(handlerLinkData.getActivityInterface());
						return;
					}
				}
				if (handlerLinkData.getActivityInterface() != null) {

					// execute gets the command code as what and the response data as the only
					// element of data.
					handlerLinkData.getActivityInterface().execute(msg.what,
							handlerLinkData.getReturnData().getData());
				}
			}
		}
	};

	/**
	 * 获取注册的Activity
	 * 
	 * @param key
	 * @return
	 */
	private ITcpResult getTcpResult(String key) {
		synchronized (activityMap) {
			return activityMap.get(key);
		}
	}

	/**
	 * 移除注册的Activity
	 * 
	 * @param key
	 */
	public static void removeActivity(String key) {
		// Locks activityMap as getTcpResult does, so a lookup never sees a half-done removal.
		synchronized (activityMap) {
			if (activityMap.containsKey(key)) {
				activityMap.remove(key);
			}
		}
	}

	/**
	 * 停止服务，关闭线程
	 */
	public static void stopService() {
		// Only clears the flag: the loop exits at its next check, while the Service itself keeps
		// running until it is stopped.
		isRunning = false;
	}

	@Override
	public void onCreate() {
		// init runs before super.onCreate. It starts the worker thread only when none is running
		// and returns false otherwise.
		init();
		// 初始化Tcp
		Log.i(TAG, "onCreate() is " + isRunning);
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// mybinder is an instance field set when the service is constructed, so it exists before
		// any bind.
		return mybinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
		// Unbinding also stops the worker loop, so commands added afterwards stay queued until
		// init runs again.
		isRunning = false;
		return super.onUnbind(intent);
	}

	private boolean init() {
		boolean flag = true;
		if (!isRunning) {
			isRunning = true;
			Thread th = new Thread(this);
			th.start();
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public void run() {
		Log.i(TAG, "isRunning is " + isRunning);
		// Each pass sleeps 100 ms even after running a command, so ten quick commands take at
		// least about one second plus their request times.
		while (isRunning) {
			// The head stays queued while its request runs, without the lock, so addTcpCommand
			// does not wait for the network. Commands run one at a time in FIFO order.
			TcpCommand tcpC = null;
			synchronized (commandList) {
				// 获取第一条指令
				if (commandList.size() > 0) {
					tcpC = commandList.get(0);
				}
			}
			if (tcpC != null) {
				doTcpCommand(tcpC);
				synchronized (commandList) {
					commandList.remove(tcpC);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLowMemory() {
		// Queued commands stay in the static list and run when a later instance starts the loop
		// again.
		isRunning = false;
		stopSelf();
		super.onLowMemory();
	}

	/**
	 * 执行相关命令操作
	 * 
	 * @param c
	 */
	private void doTcpCommand(TcpCommand c) {
		// A command with no ICommand is dropped without any reply.
		ICommand iCommand = c.getiCommand();
		if (iCommand != null) {
			// The BASEMESSAGE codes treat getActionUrl as a complete URL and always send a GET,
			// without the stored-host check below.
			if (c.getCommandType() == TcpCommand.BASEMESSAGE
					|| c.getCommandType() == TcpCommand.BASEMESSAGE2) {
				obtainMsg(
						c.getCommandType(),
						new HandlerLinkData(TcpRequest.getRequest(iCommand
								.getActionUrl()), c.getItcpResult()));
			} else {
				// Every other code except TIPS needs the province/city host stored. Without it,
				// the bind state, register state and last UID are reset, a hint goes to
				// TipsMessage, and no reply is posted for the command.
				if (SharedPreferencesUtil.getValueString(
						getApplicationContext(), INFO,
						INFO_PROVINCE_CITY_MSG_HOST) == null
						&& c.getCommandType() != TcpCommand.TIPS) {
					new TipsMessage("服务信息丢失，请重新认证").pushCommand(null);
					SharedPreferencesUtil.setValue(getApplicationContext(),
							INFO, INFO_PHONE_BINDDED, 0);
					SharedPreferencesUtil.setValue(getApplicationContext(),
							INFO, INFO_REGISTER_STATE, 0);
					SharedPreferencesUtil.setValue(getApplicationContext(),
							INFO, INFO_LASTGET_UID, "");
				} else {
					// GETBINDSTATA waits 2 s on the worker thread before requesting.
					if (c.getCommandType() == TcpCommand.GETBINDSTATA) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					// Any tcpType other than NONE, GET or POST posts nothing.
					switch (c.getiCommand().getTcpType()) {
					case ICommand.NONE:
						// NONE makes no request: getData is wrapped in a TcpReturnResult with 0
						// and posted as the reply.
						obtainMsg(
								c.getCommandType(),
								new HandlerLinkData(new TcpReturnResult(iCommand
										.getData(), 0), c
										.getItcpResult()));
						break;
					case ICommand.GET:
						if (c.getCommandType() == TcpCommand.PROVINCES
								|| c.getCommandType() == TcpCommand.CITY) {
							obtainMsg(
									c.getCommandType(),
									new HandlerLinkData(
											TcpRequest
													.getRequest("http://"
															+ SharedPreferencesUtil
																	.getValueString(
																			getApplicationContext(),
																			INFO,
																			INFO_PROVINCE_CITY_MSG_HOST)
															+ iCommand
																	.getActionUrl()),
											c.getItcpResult()));
						} else {
							obtainMsg(
									c.getCommandType(),
									new HandlerLinkData(
											TcpRequest
													.getRequest("http://"
															+ SharedPreferencesUtil
																	.getValueString(
																			getApplicationContext(),
																			INFO,
																			INFO_CITY_HOST)
															+ iCommand
																	.getActionUrl()),
											c.getItcpResult()));
						}
						break;
					case ICommand.POST:
						// POST always targets the city host and sends getData as the form body.
						obtainMsg(
								c.getCommandType(),
								new HandlerLinkData(
										TcpRequest
												.postRequest(
														"http://"
																+ SharedPreferencesUtil
																		.getValueString(
																				getApplicationContext(),
																				INFO,
																				INFO_CITY_HOST)
																+ iCommand
																		.getActionUrl(),
														iCommand.getData()), c
												.getItcpResult()));
						break;
					}
				}
			}
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 * @param obj
	 */
	private void obtainMsg(int what, HandlerLinkData obj) {
		// Carries the result from the worker thread to mHandler, and msg.what is the command code
		// the handler switches on.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	public class MyBinder extends Binder {
		/**
		 * getService is package-private, so only classes in com.sylania.logic that hold the binder
		 * can reach the service instance.
		 */
		TcpService getService() { // 获取 service 对象
			return TcpService.this;
		}
	}

	/**
	 * Pairs one response with its callback. The callback is settable so the handler can fill in a
	 * fallback.
	 */
	public class HandlerLinkData {
		private TcpReturnResult returnData;
		private ITcpResult activityInterface;

		public HandlerLinkData(TcpReturnResult returnData,
				ITcpResult activityInterface) {
			this.setReturnData(returnData);
			this.setActivityInterface(activityInterface);
		}

		public TcpReturnResult getReturnData() {
			return returnData;
		}

		public void setReturnData(TcpReturnResult returnData) {
			this.returnData = returnData;
		}

		public ITcpResult getActivityInterface() {
			return activityInterface;
		}

		public void setActivityInterface(ITcpResult activityInterface) {
			this.activityInterface = activityInterface;
		}
	}

	MyBinder mybinder = new MyBinder();

	/**
	 * 文字提示
	 * 
	 * @param msg
	 */
	private void toastMSG(String msg) {
		// Null or empty text shows no toast.
		if (msg != null && !msg.equals("")) {
			ToastManager.itoastShow(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 添加命令
	 * 
	 * @param tcpCommand
	 */
	public static void addTcpCommand(TcpCommand tcpCommand) {
		// Appends at the tail, so a command added twice runs twice. This works without a bound
		// service, but commands run only while the loop is running.
		synchronized (commandList) {
			commandList.add(tcpCommand);
		}
	}

	/**
	 * 清空注册的Activity
	 * 
	 */
	public static void clearCommand() {
		synchronized (commandList) {
			// Despite its name, this clears the activity registry, not the command queue, and it
			// locks commandList rather than activityMap.
			activityMap.clear();
		}
	}

	/**
	 * 注册Acitivity
	 * 
	 * @param key
	 * @param activity
	 */
	public static void addActivity(String key, ITcpResult activity) {
		// A key that is already present is replaced, so each key holds only the latest callback.
		if (activityMap.containsKey(key)) {
			activityMap.remove(key);
		}
		Log.i(TAG, key);
		activityMap.put(key, activity);
	}
}
