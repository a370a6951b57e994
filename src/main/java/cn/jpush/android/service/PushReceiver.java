/*
 * Dispatches system and SDK broadcasts by matching the intent action against entries of a static
 * string table and routing each to helper calls. Connectivity changes update static flags and
 * counters, then notify or restart the push service. Package events queue tasks and report message
 * status codes. Download and install actions open or install an APK. Notification actions either
 * show a styled toast or forward the extras to the app's own receiver under a permission. Nothing
 * runs until Resources reports ready, and a matching branch returns, so at most one branch handles
 * each broadcast.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sdk.core.internal.util.Logger;
import sdk.core.internal.util.NetworkUtils;
import sdk.core.internal.util.StatsCounter;
import sdk.core.internal.util.StringUtils;
import sdk.core.internal.util.SystemUtils;
import sdk.core.internal.util.ActionUtils;
import sdk.core.internal.Resources;

import cn.jpush.android.data.ApkDownloadMessage;
import cn.jpush.android.data.ApkInfo;
import cn.jpush.android.data.ApkUtils;
import cn.jpush.android.data.DownloadMessage;
import cn.jpush.android.data.InstallHelper;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Message whose download resumes when the network reports CONNECTED; this class only reads it
	 * and never clears it, so each reconnect resumes it again while it stays non-null.
	 */
	public static DownloadMessage pendingMessage = null;

	/**
	 * Branches test the action in a fixed order, by exact, prefix or case-insensitive match, so
	 * the first match wins; a null action or Resources not ready for the application context ends
	 * the call with no work.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		new StringBuilder(stringTable[26]).append(action).toString();
		Logger.info();
		if (!Resources.isReady(context.getApplicationContext())) {
			return;
		}
		if (action == null) {
			return;
		}
		// Restart path: refresh cached network state and system info, then restart the service
		// after 500 ms, but only if PushService reports active.
		if (action.equals(stringTable[1])) {
			NetworkUtils.refresh(context);
			SystemUtils.init(context);
			if (PushService.isActive()) {
				ServiceHelper.startDelayed(context, 500);
			} else {
				Logger.debug();
			}
			return;
		}

		if (action.equals(stringTable[9])) {
			// Strips a fixed prefix from the data URI to get the key used both for the stored
			// record lookup and for the task queued below.
			String dataToAlert = intent.getDataString().replace(stringTable[7], "");

			// The task on the next line is queued whether or not a record exists; an empty record
			// skips everything else in this branch.
			String inApp = InstallHelper.getRecord(context, dataToAlert);
			ServiceHelper.execute(context, TaskFactory.createTask(dataToAlert));
			try {
				if (!TextUtils.isEmpty(inApp)) {
					String inAppArray[] = inApp.split("");

					if (inAppArray.length <= 0) {
						return;
					}
					// Fields by position: the first is the id reported with status 1002, the
					// optional second is a URI action, and the optional third is a message id;
					// missing fields stay empty strings.
					String alert = inAppArray[0];
					ServiceHelper.reportStatus(alert, 1002, context);
					String uriActionValue = "";
					if (inAppArray.length >= 2) {
						uriActionValue = inAppArray[1];
					}

					String msgId = "";
					if (inAppArray.length >= 3) {
						msgId = inAppArray[2];
					}
					Logger.warn();

					// The stringTable[31] value means no action; any other value is passed to
					// openAction, and a failure is reported as status 1100 for the same id.
					if (!uriActionValue.equals(stringTable[31])
							&& !ActionUtils.openAction(context, dataToAlert,
									uriActionValue)) {
						Logger.info();
						ServiceHelper.reportStatus(alert, 1100, context);
					}

					String pkgName;
					// The callback key prefers the third field and falls back to the first, e.g.
					// fields [a, x] give a, while [a, x, m] give m.
					if (!StringUtils.isEmpty(msgId)) {
						pkgName = msgId;
					} else {
						pkgName = alert;
					}
					cn.jpush.android.api.PushUtils.onInstalled(context, pkgName);
				}
			} catch (Exception e) {
				e.getMessage();
				Logger.warn();
			}

			return;
		}

		if (action.equals(stringTable[36])) {
			// Same prefix stripping as the install branch, then a removal task is queued for that
			// key.
			String dataToAlert = intent.getDataString().replace(stringTable[7], "");
			ServiceHelper.execute(context, TaskFactory.createRemoveTask(dataToAlert));
			return;
		}

		if (action.equals(stringTable[23])) {
			// The heartbeat is sent only when the heartbeat flag is on and the service is active;
			// otherwise this action is ignored.
			if (PushService.heartbeatEnabled && PushService.isActive()) {
				ServiceHelper.sendHeartbeat(context);
			}
			return;
		}

		if (action.equals(stringTable[39])) {
			DownloadMessage downloadMessage = (DownloadMessage) intent
					.getSerializableExtra(stringTable[38]);
			// Missing or non-APK messages are ignored; the cast below relies on isApk() being true
			// only for ApkDownloadMessage instances.
			if (downloadMessage != null && downloadMessage.isApk()) {
				ServiceHelper.reportStatus(downloadMessage.msgId, 1015, context);
				ApkDownloadMessage apkDownloadMsg = (ApkDownloadMessage) downloadMessage;

				Uri uri = Uri.fromFile(new File(apkDownloadMsg.filePath));

				Intent infoIntent = new Intent();
				// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK,
				// because there is no calling activity task.
				infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				infoIntent.setAction(stringTable[8]);
				infoIntent.setDataAndType(uri, stringTable[40]);
				context.startActivity(infoIntent);
			}
			return;
		}

		if (action.startsWith(stringTable[25])) {
			// Nothing happens when the service is stopped or ActionUtils disallows it; an empty
			// APK path also ends the branch silently.
			if (ServiceHelper.isStopped(context)) {
				Logger.debug();
			} else if (!ActionUtils.isAllowed(context)) {
				Logger.debug();
			} else {
				String apkFilePath = intent.getStringExtra(stringTable[37]);
				if (StringUtils.isEmpty(apkFilePath)) {
					return;
				}
				String msgId = intent.getStringExtra(stringTable[41]);

				ApkInfo apkInfo = ApkUtils.create(context, apkFilePath,
						intent.getStringExtra(stringTable[6]), msgId);

				if (apkInfo == null) {
					Logger.error();
				} else {
					// Only APKs flagged for auto-install are installed here, and installing is set
					// true before install is called.
					if (apkInfo.autoInstall) {
						apkInfo.installing = true;
						ApkUtils.install(context, apkInfo);
					}
					// Reached whenever an ApkInfo was created, installed or not; for an ordered
					// broadcast this keeps lower-priority receivers from getting it.
					abortBroadcast();
				}
			}
			return;
		}
		if (action.startsWith(stringTable[12])) {
			// With the boolean extra set, the branch only shows a toast; without it, the extras
			// are forwarded to the app as a broadcast.
			if (intent.getBooleanExtra(stringTable[3], false)) {
				String toastMessage = intent.getStringExtra(stringTable[24]);
				int toastDirection = -1;
				// -1 marks a missing direction extra and selects the plain toast, whose text may
				// be replaced by a second string extra; this path does not require a non-empty
				// message.
				toastDirection = intent.getIntExtra(stringTable[16], toastDirection);

				if (toastDirection == -1) {
					String pushNotify_builder_icon = intent
							.getStringExtra(stringTable[29]);
					Toast toast = Toast.makeText(context, toastMessage,
							Toast.LENGTH_LONG);
					View v = toast.getView();

					if (v instanceof LinearLayout) {
						View t = ((LinearLayout) v).getChildAt(0);
						if (t instanceof TextView) {
							TextView boradcast_message = (TextView) t;
							if (!StringUtils.isEmpty(pushNotify_builder_icon)) {
								boradcast_message
										.setText(pushNotify_builder_icon);
							}
							boradcast_message.setTextSize(13);
						}
					}
					toast.show();
					return;
				}

				if (StringUtils.isEmpty(toastMessage)) {
					return;
				}

				// The text is built from six segments: prefix, message, app-name part, a middle
				// part, a closing part and a fixed tail. Directions 1 and 2 swap three of the
				// segments; any other value keeps the defaults.
				String toastlife_position = stringTable[28];
				String toastappname_position = stringTable[22];
				String toastpls_position = stringTable[30];
				String toastokay_position = stringTable[2];

				switch (toastDirection) {
				case 1:
					toastappname_position = stringTable[20];
					toastpls_position = stringTable[30];
					toastokay_position = stringTable[10];
					break;

				case 2:
					toastappname_position = stringTable[27];
					toastpls_position = stringTable[30];
					toastokay_position = stringTable[13];
					break;
				}

				StringBuilder builder = new StringBuilder()
						.append(toastlife_position).append(toastMessage)
						.append(toastappname_position)
						.append(toastpls_position).append(toastokay_position)
						.append(stringTable[5]);
				SpannableStringBuilder ssb = new SpannableStringBuilder(builder);

				// Three ranges get the same blue: the message, the app-name part minus its first
				// two characters, and the closing part, leaving the middle part uncolored. E.g.
				// segment lengths of prefix 4, message 6, app-name 5, middle 3 and closing 2 give
				// spans 4-10, 12-15 and 18-20.
				int pos1 = toastlife_position.length();
				int pos2 = pos1 + toastMessage.length();
				ssb.setSpan(new ForegroundColorSpan(0xff3197FF), pos1, pos2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int pos3 = pos2 + 2;
				// pos4 works out to pos2 plus the app-name length, so that segment needs at least
				// two characters for pos3 to stay at or before pos4.
				int pos4 = pos3 + toastappname_position.length() - 2;
				ssb.setSpan(new ForegroundColorSpan(0xff3197FF), pos3, pos4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int pos5 = pos4 + toastpls_position.length();
				int pos6 = pos5 + toastokay_position.length();
				ssb.setSpan(new ForegroundColorSpan(0xff3197FF), pos5, pos6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				Toast toast = Toast.makeText(context, toastMessage,
						Toast.LENGTH_LONG);
				View v2 = toast.getView();
				if (v2 instanceof LinearLayout) {
					View t = ((LinearLayout) v2).getChildAt(0);
					if (t instanceof TextView) {
						TextView boradcast_message = (TextView) t;
						boradcast_message.setText(ssb);
						boradcast_message.setTextSize(13);
					}
				}
				toast.show();
				return;
			}

			// Opening path: report status 1000 when a message id is present, then forward only if
			// a receiver for the target action exists.
			String msgId = intent.getStringExtra(stringTable[11]);
			if (!StringUtils.isEmpty(msgId)) {
				ServiceHelper.reportStatus(msgId, 1000, context);
			}

			if (!ActionUtils.hasReceiver(context, stringTable[4],
					true)) {
				Logger.log(stringTable[15],
						stringTable[21]);
				// With no receiver, the broadcast is logged and handed to onReceiverMissing
				// instead of being sent.
				ActionUtils.onReceiverMissing(context);
				return;
			}

			Intent broadCastIntent = new Intent(stringTable[4]);
			// All extras are copied into a new intent, and the category narrows delivery to the
			// given package, which defaults to this app's own package.
			broadCastIntent.putExtras(intent.getExtras());
			String packName = intent.getStringExtra(stringTable[33]);
			if (StringUtils.isEmpty(packName)) {
				packName = context.getPackageName();
			}

			broadCastIntent.addCategory(packName);
			new StringBuilder(stringTable[34]).append(packName).toString();
			Logger.debug();

			// Only receivers holding the permission named by the package plus a fixed suffix get
			// this broadcast.
			context.sendBroadcast(broadCastIntent, packName + stringTable[19]);
			return;
		}

		if (action.equalsIgnoreCase(stringTable[32])) {
			NetworkInfo ninfo = (NetworkInfo) intent
					.getParcelableExtra(stringTable[14]);
			if (ninfo == null) {
				return;
			}
			new StringBuilder(stringTable[35]).append(ninfo.toString()).toString();
			Logger.verbose();
			// A true boolean extra counts as a disconnect even if the NetworkInfo state says
			// otherwise, which is why it is checked before the state.
			if (intent.getBooleanExtra(stringTable[0], false)) {
				StatsCounter.disconnectCount++;
				Logger.verbose();
				
				// Static flag on DownloadTask; it is cleared on both disconnect paths and set only
				// on CONNECTED.
				DownloadTask.networkConnected = false;
				ServiceHelper.onDisconnected(context);

			} else {
				if (NetworkInfo.State.CONNECTED == ninfo.getState()) {
					ServiceHelper.onConnected(context);
					Logger.verbose();
					
					DownloadTask.networkConnected = true;
					// On CONNECTED, queued downloads resume, a reconnect is scheduled after 3000
					// ms when enabled and counted in StatsCounter, and any pending message
					// resumes.
					if (DownloadService.hasPending()) {
						DownloadService.resumeAll(context);
					}
					if (PushService.reconnectEnabled) {
						StatsCounter.reconnectCount++;
						ServiceHelper.startDelayed(context, 3000);
					}

					if (null != pendingMessage) {
						cn.jpush.android.api.PushUtils.resumeDownload(context,
								pendingMessage);
					}

				} else if (NetworkInfo.State.DISCONNECTED == ninfo.getState()) {
					Logger.verbose();
					
					DownloadTask.networkConnected = false;
					StatsCounter.disconnectCount++;
					ServiceHelper.onDisconnected(context);

				} else {
					new StringBuilder(stringTable[17]).append(ninfo.getState())
							.append(stringTable[18]).toString();
					Logger.verbose();
					
				}
			}
		}
	}
	
	/**
	 * Holds 42 entries filled once by the static initializer; onReceive indexes it for action
	 * names, extra keys, a sentinel value and toast text segments.
	 */
	private static final String[] stringTable;
	
	// Decodes each table entry by XOR with a repeating five-character key.
	static {
		String[] encodedStrings = new String[42];
		String cur = "";
		int index = -1;
		
		while (true) {
			char[] array = cur.toCharArray();
			int length = array.length;
			int j = 0;
			do {
				char c = array[j];
				switch (j % 5) {
				case 0: c ^= 'K'; break;
				case 1: c ^= 'J'; break;
				case 2: c ^= 'O'; break;
				case 3: c ^= 'I'; break;
				default:c ^= 'd'; break;
				}
				array[j] = c;
				j++;
			} while (j < length);
			// Each decoded value is interned, so equal strings share one instance.
			String next = new String(array).intern();
			// index starts at -1, so the default case fills slot 0 first. Each case k then fills
			// slot k+1, and case 40 fills slot 41 and leaves the switch.
			switch (index) {
			case 0: {
				encodedStrings[1] = next;
				cur = "";
				index = 1;
				continue;
			}
			case 1: {
				encodedStrings[2] = next;
				cur = "";
				index = 2;
				continue;
			}
			case 2: {
				encodedStrings[3] = next;
				cur = "";
				index = 3;
				continue;
			}
			case 3: {
				encodedStrings[4] = next;
				cur = "";
				index = 4;
				continue;
			}
			case 4: {
				encodedStrings[5] = next;
				cur = "";
				index = 5;
				continue;
			}
			case 5: {
				encodedStrings[6] = next;
				cur = "";
				index = 6;
				continue;
			}
			case 6: {
				encodedStrings[7] = next;
				cur = "";
				index = 7;
				continue;
			}
			case 7: {
				encodedStrings[8] = next;
				cur = "";
				index = 8;
				continue;
			}
			case 8: {
				encodedStrings[9] = next;
				cur = "";
				index = 9;
				continue;
			}
			case 9: {
				encodedStrings[10] = next;
				cur = "";
				index = 10;
				continue;
			}
			case 10: {
				encodedStrings[11] = next;
				cur = "";
				index = 11;
				continue;
			}
			case 11: {
				encodedStrings[12] = next;
				cur = "";
				index = 12;
				continue;
			}
			case 12: {
				encodedStrings[13] = next;
				cur = "";
				index = 13;
				continue;
			}
			case 13: {
				encodedStrings[14] = next;
				cur = "";
				index = 14;
				continue;
			}
			case 14: {
				encodedStrings[15] = next;
				cur = "";
				index = 15;
				continue;
			}
			case 15: {
				encodedStrings[16] = next;
				cur = "";
				index = 16;
				continue;
			}
			case 16: {
				encodedStrings[17] = next;
				cur = "";
				index = 17;
				continue;
			}
			case 17: {
				encodedStrings[18] = next;
				cur = "";
				index = 18;
				continue;
			}
			case 18: {
				encodedStrings[19] = next;
				cur = "";
				index = 19;
				continue;
			}
			case 19: {
				encodedStrings[20] = next;
				cur = "";
				index = 20;
				continue;
			}
			case 20: {
				encodedStrings[21] = next;
				cur = "";
				index = 21;
				continue;
			}
			case 21: {
				encodedStrings[22] = next;
				cur = "";
				index = 22;
				continue;
			}
			case 22: {
				encodedStrings[23] = next;
				cur = "";
				index = 23;
				continue;
			}
			case 23: {
				encodedStrings[24] = next;
				cur = "";
				index = 24;
				continue;
			}
			case 24: {
				encodedStrings[25] = next;
				cur = "";
				index = 25;
				continue;
			}
			case 25: {
				encodedStrings[26] = next;
				cur = "";
				index = 26;
				continue;
			}
			case 26: {
				encodedStrings[27] = next;
				cur = "";
				index = 27;
				continue;
			}
			case 27: {
				encodedStrings[28] = next;
				cur = "";
				index = 28;
				continue;
			}
			case 28: {
				encodedStrings[29] = next;
				cur = "";
				index = 29;
				continue;
			}
			case 29: {
				encodedStrings[30] = next;
				cur = "";
				index = 30;
				continue;
			}
			case 30: {
				encodedStrings[31] = next;
				cur = "";
				index = 31;
				continue;
			}
			case 31: {
				encodedStrings[32] = next;
				cur = "";
				index = 32;
				continue;
			}
			case 32: {
				encodedStrings[33] = next;
				cur = "";
				index = 33;
				continue;
			}
			case 33: {
				encodedStrings[34] = next;
				cur = "";
				index = 34;
				continue;
			}
			case 34: {
				encodedStrings[35] = next;
				cur = "";
				index = 35;
				continue;
			}
			case 35: {
				encodedStrings[36] = next;
				cur = "";
				index = 36;
				continue;
			}
			case 36: {
				encodedStrings[37] = next;
				cur = "";
				index = 37;
				continue;
			}
			case 37: {
				encodedStrings[38] = next;
				cur = "";
				index = 38;
				continue;
			}
			case 38: {
				encodedStrings[39] = next;
				cur = "";
				index = 39;
				continue;
			}
			case 39: {
				encodedStrings[40] = next;
				cur = "";
				index = 40;
				continue;
			}
			case 40: {
				encodedStrings[41] = next;
				break;
			}
			default: {
				encodedStrings[0] = next;
				cur = "";
				index = 0;
				continue;
			}
			}
			// Assigned only after all 42 slots are set, so onReceive never sees a partly filled
			// table.
			stringTable = encodedStrings;
			break;
		}
	}
}
