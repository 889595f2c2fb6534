/*
 * Queues background file downloads and dispatches them to registered tasks. startFileDownload
 * packs a non-empty list of entries and a catalog name into an Intent. onHandleIntent later runs
 * on the IntentService worker thread, looks up the task registered under the Intent's action and
 * runs it with the application context. The action string is also the registry key, so a task is
 * reachable only if createTasks stores it under the same string the starter sets as action. The
 * catalog name travels as the Intent's single category.
 */
package com.alnelix.stampstory.intentservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnelix.stampstory.search.ParcelableEntry;
import com.alnelix.stampstory.intentservice.task.FileDownloadTask;
import com.alnelix.stampstory.intentservice.task.ServiceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StampStoryIntentService extends IntentService {
    private static final String TAG = "StampStoryIntentService";
    private static final String FILE_DOWNLOAD_TASK_NAME = "FILE_DOWNLOAD_TASK";
    private static final String FILE_DOWNLOAD_TASK_MSG_LIST = "FILE_DOWNLOAD_MSG_LIST";

    /**
     * Built once when the class loads and shared by every instance, so the one FileDownloadTask
     * object serves every request.
     */
    private static final Map<String, ServiceTask> tasks = createTasks();

    public StampStoryIntentService() {
        super("StampStoryIntentService");
    }

    private static final Map<String, ServiceTask> createTasks() {
        Map<String, ServiceTask> tasks = new HashMap<String, ServiceTask>();
        tasks.put(FILE_DOWNLOAD_TASK_NAME, new FileDownloadTask());

        return tasks;
    }

    public static boolean startFileDownload(
            Context context, List<ParcelableEntry> items, String catalogName) {
        // A null or empty list returns false without starting the service, so callers can tell
        // that nothing was queued.
        if (items == null || items.size() == 0) {
            Log.e(TAG, "startServiceForFileDownload operation not triggered. Input list is empty.");
            return false;
        }

        Intent intent = new Intent(context, StampStoryIntentService.class);
        intent.setAction(FILE_DOWNLOAD_TASK_NAME);
        // The extra API takes an ArrayList, so the list is copied into one before it is attached.
        intent.putParcelableArrayListExtra(FILE_DOWNLOAD_TASK_MSG_LIST, new ArrayList<>(items));
        // FileDownloadTask aborts unless the Intent has exactly one category, so this must stay
        // the only category added.
        intent.addCategory(catalogName);
        context.startService(intent);

        return true;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // A null or unknown action gives null here, and the request is only logged.
        ServiceTask task = tasks.get(action);
        if (task == null) {
           Log.e(TAG, "Invalid action: " + action);
        } else {
            task.execute(getApplicationContext(), intent);
        }
    }
}
