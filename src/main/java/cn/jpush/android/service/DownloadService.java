/*
 * An IntentService that downloads files described by serialized DownloadMessage extras and keeps
 * the user informed through notifications. onHandleIntent reads the message, stops early if there
 * is no external storage or the message is canceled, records it once in the static pendingQueue,
 * and shows a starting progress notification for APKs that are not yet installed. It then hands
 * the message, the shared Bundle and a DownloadCallback to a DownloadTask. The static helpers
 * notifyResult and handleDownloaded take the service as an argument to post result notifications,
 * report APKs, and notify or install them. onCreate must run first, because it sets
 * notificationManager and the layout ids that the notification methods read.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import sdk.core.common.Resources;
import sdk.core.common.util.ActionUtils;
import sdk.core.common.util.Logger;

import cn.jpush.android.model.ApkDownloadMessage;
import cn.jpush.android.model.ApkReporter;
import cn.jpush.android.model.ApkUtils;
import cn.jpush.android.model.DownloadMessage;
import cn.jpush.android.api.PushUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {

	/**
	 * Holds the 22 strings built in the static initializer; they serve as the intent extra key,
	 * notification texts, resource names and the worker name.
	 */
	static final String[] stringTable;
	/**
	 * Static, so it is shared by every service instance and by the static helpers; the concurrent
	 * queue lets other threads poll it without locking.
	 */
	public static ConcurrentLinkedQueue<DownloadMessage> pendingQueue;

	/**
	 * Created once in onCreate and passed to every DownloadTask, so its contents persist across
	 * service instances while the class stays loaded.
	 */
	private static Bundle sharedBundle;

	NotificationManager notificationManager;

	private NotifyHandler notifyHandler;
	Handler serviceHandler;

	private Notification notification;
	private RemoteViews remoteViews;
	/**
	 * A zero layoutId means the ids have not been resolved yet; onCreate only looks them up in
	 * that state.
	 */
	private Integer titleViewId, progressViewId, iconViewId, percentViewId, layoutId;
	DownloadMessage currentTask;

	public DownloadService() {
		// IntentService uses this name for its worker thread.
		super(stringTable[21]);
		titleViewId = progressViewId = iconViewId = percentViewId = layoutId = 0;

		serviceHandler = new ServiceHandler(this);
	}

	/**
	 * Polls until the queue is empty; direct-install messages are dispatched and dropped, the rest
	 * go back only after the loop so they are not polled again. Example: [A direct, B, C direct]
	 * dispatches A and C and leaves [B].
	 */
	public static void drainQueue(Context context) {
		new StringBuilder(stringTable[5]).append(pendingQueue.size()).toString();
		Logger.debug();
		ArrayList<DownloadMessage> pending = null;
		while (true) {
			DownloadMessage msg = pendingQueue.poll();
			if (msg == null)
				break;

			if (msg.directInstall) {
				new StringBuilder(stringTable[4]).append(msg.messageId).toString();
				Logger.debug();
				ServiceHelper.dispatch(context, msg);
				continue;
			}

			Logger.verbose();
			if (pending == null)
				pending = new ArrayList<DownloadMessage>();
			pending.add(msg);
		}

		if (pending != null)
			for (DownloadMessage msg : pending)
				pendingQueue.offer(msg);
	}

	/**
	 * Shows or refreshes the ongoing download progress notification.
	 * **/
	final void updateProgress(DownloadMessage msg, int notificationId, long downloaded, long totalSize) {
		// Built once per service instance and reused, so later calls only replace the content; the
		// ongoing flag keeps it in the tray.
		if (notification == null) {
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.when = System.currentTimeMillis();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.defaults = Notification.DEFAULT_LIGHTS;

			Intent i = new Intent();
			notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		String info = msg.title;
		// Appends a whole-number percent, or nothing when the size is unknown. Example: 512 of
		// 2048 bytes gives 0.25 * 100, so the text ends in "25".
		String body = stringTable[20]
				.concat((totalSize <= 0) ? "" : (int) ((float) downloaded / (float) totalSize * 100) + "");
		if (layoutId != null && layoutId.intValue() > 0) {
			// Title and icon are set only when the views are first built; later calls change just
			// the percent and the bar.
			if (remoteViews == null) {
				remoteViews = new RemoteViews(getPackageName(), layoutId);
				remoteViews.setTextViewText(titleViewId, info);
				remoteViews.setImageViewResource(iconViewId, Resources.downloadIcon);
			}

			// The first call from onHandleIntent passes 0 and 0; 0f/0f is NaN, which casts to 0,
			// so the bar starts empty.
			int percent = (int) ((float) downloaded / (float) totalSize * 100);
			remoteViews.setTextViewText(percentViewId, percent + "");
			remoteViews.setProgressBar(progressViewId, 100, percent, false);
			notification.contentView = remoteViews;
		} else {
			Intent i = new Intent();
			PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, info, body, intent);
		}

		// Reusing the same id replaces the earlier notification instead of adding another.
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Posts the notification for a downloaded message. An APK message opens
	 * the install receiver unless disambiguate is set, in which case the
	 * message action intent is used.
	 * **/
	final void showNotification(DownloadMessage msg, boolean disambiguate) {
		boolean forInstall = msg.isUpdate();

		Intent notificationIntent;
		boolean forDownload = false;
		// A non-APK message, or a disambiguated one, opens its action intent; otherwise
		// PushReceiver gets the message under the same extra key that onHandleIntent reads.
		if (!msg.isApk() || disambiguate) {
			notificationIntent = ActionUtils.buildIntent(getApplicationContext(), msg, false);
		} else {
			forDownload = true;
			notificationIntent = new Intent();
			notificationIntent.putExtra(stringTable[0], msg);
			notificationIntent.setClass(getApplicationContext(), PushReceiver.class);
			notificationIntent.setAction(stringTable[19]);

			msg.statusText = msg.isUpdate()
					? stringTable[18]
					: stringTable[17];
		}

		// Passes 0 where onHandleIntent passes 1 for the same message.
		int notificationId = PushUtils.getNotificationId(msg, 0);
		Notification notification = PushUtils.buildNotification(getApplicationContext(), notificationId, notificationIntent, msg, forInstall, forDownload);
		if (notification != null)
			notificationManager.notify(notificationId, notification);
		else
			Logger.warn();
	}

	/**
	 * Posts the notification for a download result code; 0 posts nothing.
	 * **/
	static void notifyResult(DownloadService service, int notificationId, DownloadMessage msg, int result) {
		// 1 posts an ongoing notification, 2 and 3 post insistent ones, and any other nonzero code
		// posts nothing; finished messages are skipped too.
		if (result == 0)
			return;

		if (!msg.isFinished()) {
			int flags = Notification.FLAG_INSISTENT;
			String text;
			if (2 == result) {
				text = stringTable[2];
			} else if (3 == result) {
				text = stringTable[3];
			} else {
				if (1 != result)
					return;
				text = stringTable[1];
				flags = Notification.FLAG_ONGOING_EVENT;
			}

			String info = msg.title;
			Intent intent = new Intent();
			// tapping the notification restarts the download
			if (DownloadTask.canRetry(result)) {
				// Setting the message state to -1 and attaching the message lets
				// PendingIntent.getService send it back to onHandleIntent; without retry the
				// intent stays empty.
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				msg.downloadState = -1;
				intent.putExtra(stringTable[0], msg);
			}

			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.when = System.currentTimeMillis();
			notification.flags = flags;
			// FLAG_UPDATE_CURRENT with notificationId as request code replaces the extras of an
			// earlier pending intent that uses the same id.
			PendingIntent pendingIntent = PendingIntent.getService(service, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(service.getApplicationContext(), info, text, pendingIntent);
			service.notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Handles a completed download: reports APKs and notifies or installs them.
	 * **/
	static void handleDownloaded(DownloadService service, DownloadMessage msg) {
		if (msg.isFinished()) {
			ActionUtils.openDownloaded(service.getApplicationContext(), msg);
			return;
		}

		String filePath = msg.getFilePath();
		if (msg.isApk() && !TextUtils.isEmpty(filePath)) {
			ApkDownloadMessage apkMsg = (ApkDownloadMessage) msg;
			// Falls back to a fixed table string when the message carries no extra info.
			String extra = apkMsg.hasExtraInfo ? apkMsg.extraInfo : stringTable[16];
			PackageInfo packageInfo = null;
			// A failed archive lookup is only logged, leaving packageInfo null and the package
			// name empty.
			try {
				packageInfo = service.getPackageManager().getPackageArchiveInfo(filePath, 16384);
			} catch (Exception e) {
				Logger.error();
			}

			String packageName;
			if (packageInfo != null)
				packageName = packageInfo.packageName;
			else
				packageName = "";

			// Reports the name read from the archive, or the declared package when the archive
			// gave none.
			ApkReporter.reportDownloaded(service, msg,
					TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkMsg.declaredPackage) ? apkMsg.declaredPackage : packageName, extra);

			// For an APK that is not installed, notifying and auto-installing are independent, so
			// both or neither may happen; an installed APK gets the action intent notification
			// instead.
			if (!ApkUtils.isInstalled(apkMsg.apkPackage, apkMsg.apkVersion, service.getApplicationContext())) {
				if (apkMsg.notifyAfterDownload)
					service.showNotification(msg, false);
				if (apkMsg.autoInstall)
					ActionUtils.installApk(service.getApplicationContext(), filePath);
				if (!apkMsg.notifyAfterDownload && !apkMsg.autoInstall)
					Logger.debug();
				return;
			}

			service.showNotification(msg, true);
		} else {
			// Only browser downloads with a file path get a notification; anything else is just
			// logged.
			if (msg.isBrowserDownload() && !TextUtils.isEmpty(filePath)) {
				service.showNotification(msg, false);
				return;
			}

			new StringBuilder(stringTable[15]).append(filePath).toString();
			Logger.debug();
		}
	}

	public static boolean hasPendingTasks() {
		return (pendingQueue.size() > 0);
	}

	@Override
	public void onCreate() {
		Logger.debug();
		super.onCreate();
		notifyHandler = new NotifyHandler(this, getApplicationContext());
		// Every method that posts a notification depends on this manager, so none of them may run
		// before onCreate.
		notificationManager = (NotificationManager) getSystemService(stringTable[7]);
		if (sharedBundle == null)
			sharedBundle = new Bundle();

		try {
			// The ids are instance fields, so each new service instance repeats this lookup.
			if (layoutId.intValue() == 0) {
				HashMap<String, Integer> layoutResources = PushUtils.getResourceIds(stringTable[12], new String[] {
					stringTable[9]
				});

				// An empty result leaves layoutId at 0, so updateProgress falls back to
				// setLatestEventInfo.
				if (layoutResources.size() > 0)
					layoutId = layoutResources.get(stringTable[9]);

				HashMap<String, Integer> remoteViewsResources = PushUtils.getResourceIds(stringTable[13], new String[] {
					stringTable[8], stringTable[10], stringTable[14], stringTable[11]
				});

				if (remoteViewsResources.size() > 0) {
					titleViewId = remoteViewsResources.get(stringTable[8]);
					progressViewId = remoteViewsResources.get(stringTable[10]);
					iconViewId = remoteViewsResources.get(stringTable[14]);
					percentViewId = remoteViewsResources.get(stringTable[11]);
				}
			}
		} catch (Exception e) {
			Logger.error();
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.debug();

		// Uses the same extra key that showNotification and notifyResult write.
		currentTask = (DownloadMessage) intent.getSerializableExtra(stringTable[0]);
		if (currentTask == null) {
			Logger.info();
			return;
		}

		// Downloads need external storage; the handler is told when it is missing.
		String storageState = Environment.getExternalStorageState();
		// When storage is not in the expected state, the handler gets message 0 and nothing is
		// queued or downloaded.
		if (!storageState.equals(stringTable[6])) {
			Logger.info();
			notifyHandler.sendEmptyMessage(0);
			return;
		}

		if (currentTask.canceled) {
			Logger.debug();
			return;
		}

		if (currentTask.reportsStart)
			ServiceHelper.reportStart(currentTask.messageId, 1012, this);

		// The contains check keeps a redelivered message from being queued twice, comparing with
		// DownloadMessage equality.
		if (!pendingQueue.contains(currentTask))
			pendingQueue.offer(currentTask);

		int notificationId = PushUtils.getNotificationId(currentTask, 1);

		// Set for finished messages, for APKs that are already installed, and for browser
		// downloads; only an uninstalled APK gets the initial progress notification.
		boolean canEarlyDispatch = false;
		DownloadMessage msg = currentTask;
		if (msg.isFinished())
			canEarlyDispatch = true;
		else {
			if (msg.isApk()) {
				ApkDownloadMessage apkMsg = (ApkDownloadMessage) msg;
				if (ApkUtils.isInstalled(apkMsg.apkPackage, apkMsg.apkVersion, this))
					canEarlyDispatch = true;
				else
					updateProgress(msg, notificationId, 0L, 0L);
			}

			if (!canEarlyDispatch && msg.isBrowserDownload())
				canEarlyDispatch = true;
		}

		// downloads run at minimum thread priority
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		// download the file and let the callback handle the rest
		new DownloadTask(this, currentTask, sharedBundle, new DownloadCallback(this, canEarlyDispatch, notificationId), 3000);
	}

	// Decodes the obfuscated string constants.
	static {
		// Each character is XORed with one of five values chosen by its position modulo 5, then
		// the result is interned.
		String[] encrypted = new String[] {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] table = new String[22];

		for (int slot = 0; slot < encrypted.length; slot++) {
			char[] data = encrypted[slot].toCharArray();
			for (int index = 0; index < data.length; index++) {
				data[index] = (char) (data[index] ^ (index % 5 != 0
						? index % 5 != 1
								? index % 5 != 2
										? index % 5 != 3
												? (int) 'Z'
												: (int) 'A'
										: (int) 11
								: (int) 2
						: (int) '$'));
			}
			table[slot] = new String(data).intern();
		}

		stringTable = table;
		// Created here so the queue exists before any static method such as drainQueue or
		// hasPendingTasks runs.
		pendingQueue = new ConcurrentLinkedQueue<DownloadMessage>();
	}
}
