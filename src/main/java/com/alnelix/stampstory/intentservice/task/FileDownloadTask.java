/*
 * Downloads each entry's URL, taken from its code, to the file path held in its label. It writes
 * to a ".tmp" sibling first and renames that onto the target once the whole body is copied.
 * Entries that are selected and already present on disk are skipped. Every other entry ends in one
 * local broadcast that carries it back under the action FILE_DOWNLOAD_TASK with the request's
 * catalog name as category, and a failed entry also gets the error text as its note. The request
 * must use the same action and list key strings as StampStoryIntentService.
 */
package com.alnelix.stampstory.intentservice.task;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.search.ParcelableEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Set;

public class FileDownloadTask extends ServiceTask {
    private static final String FILE_DOWNLOAD_TASK_NAME = "FILE_DOWNLOAD_TASK";
    private static final String FILE_DOWNLOAD_TASK_MSG = "FILE_DOWNLOAD_MSG";
    private static final String FILE_DOWNLOAD_TASK_MSG_LIST = "FILE_DOWNLOAD_MSG_LIST";

    public FileDownloadTask() {
        super(FILE_DOWNLOAD_TASK_NAME);
    }

    private void broadcastResult(Context context, ParcelableEntry item, String catalogName) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

        // A receiver's filter must list this action and also this category, because every category
        // on an Intent has to be matched.
        Intent intent = new Intent(FILE_DOWNLOAD_TASK_NAME);
        intent.putExtra(FILE_DOWNLOAD_TASK_MSG, item);
        intent.addCategory(catalogName);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void doWork(Context context, Intent intent) {
        String action = intent.getAction();
        if (!FILE_DOWNLOAD_TASK_NAME.equals(action)) {
            Log.e(FILE_DOWNLOAD_TASK_NAME, "Invalid action: " + action + ". Aborting task.");
            return;
        }

        List<ParcelableEntry> readOperations =
                intent.getParcelableArrayListExtra(FILE_DOWNLOAD_TASK_MSG_LIST);

        Set<String> categories = intent.getCategories();
        // A null set or more than one category aborts the whole batch before any download, since
        // the one category is the catalog name used in logs and broadcasts.
        if (categories == null || categories.size() != 1) {
            Log.e(FILE_DOWNLOAD_TASK_NAME, "Invalid categories. Aborting task.");
            return;
        }
        String category = categories.iterator().next();

        int count = 0;
        long totalSize = 0;
        int noDlCount = 0;

        for (ParcelableEntry readOpItem : readOperations) {
            String urlPath = readOpItem.getCode();
            String filePath = readOpItem.getLabel();

            // Downloads when the entry is not selected or its file is missing; selected with the
            // file present is the only case that skips.
            if (!readOpItem.isSelected() || !ImageFileUtils.existsAtPath(filePath)) {
                InputStream ins = null;
                BufferedInputStream bufferedIns;
                OutputStream out = null;
                File file, tmpFile;
                String tmpFilePath;
                long size = 0;
                int count1 = 0;
                byte data[] = new byte[1024];

                boolean dlSuccess = false;
                Exception checkError = null;

                Log.d(FILE_DOWNLOAD_TASK_NAME, "Downloading (" + category + ") " + urlPath + " as " + filePath);

                try {
                    URL url = new URL(urlPath);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getContentLength gives -1 when the server sends no length, so totalSize adds
                    // reported lengths, not bytes actually written.
                    size = connection.getContentLength();

                    // openStream opens a new connection to the same URL; the first connection was
                    // used only to read the length.
                    ins = url.openStream();

                    bufferedIns = new BufferedInputStream(ins, 65536);

                    file = new File(filePath);
                    // mkdir creates only the last directory level, so the directories above it
                    // must already exist.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdir();
                    }
                    // Writing under a temporary name means an interrupted copy leaves only the
                    // ".tmp" file and never a partial file at filePath.
                    tmpFile = new File(filePath + ".tmp");
                    tmpFilePath = tmpFile.getPath();

                    out = new FileOutputStream(tmpFilePath);

                    // Copies in 1024-byte chunks; read returns -1 at end of stream, and count1 is
                    // how many bytes of data were filled this round.
                    while ((count1 = bufferedIns.read(data)) != -1) {
                        out.write(data, 0, count1);
                    }
                    out.flush();
                    out.close();
                    bufferedIns.close();

                    // As download went successful, rename the temp file.
                    tmpFile.renameTo(file);

                    // Reached only when every step above returned without throwing.
                    dlSuccess = true;
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or an I/O failure, is kept so the
                    // finally block can report it.
                    checkError = e;
                } finally {
                    // Closes what a failure left open; closing again after success does nothing.
                    try {
                        if (out != null) out.close();
                        if (ins != null) ins.close();
                    } catch (IOException ignored) {
                        // A stream that fails to close leaves nothing more to do.
                    }
                    // Reporting sits in finally, so an entry that gets this far is broadcast
                    // whether it succeeded or failed.
                    if (dlSuccess) {
                        Log.d(FILE_DOWNLOAD_TASK_NAME, "Downloaded (" + category + ") " + filePath + ", size: " + size);

                        totalSize += size;
                        count++;
                        broadcastResult(context, readOpItem, category);
                    } else {
                        // Prefers the cause, so a wrapped exception is reported by its underlying
                        // error.
                        String errorMsg = "Exception: " +
                                (checkError.getCause() == null ? checkError : checkError.getCause());
                        Log.e(FILE_DOWNLOAD_TASK_NAME, errorMsg);
                        // Passes only the name after the last "/", e.g. "a/b/c.jpg" gives "c.jpg";
                        // a path with no "/" passes whole, since lastIndexOf returns -1 and the
                        // substring starts at 0.
                        ImageFileUtils.deleteFile(filePath.substring(filePath.lastIndexOf("/") + 1));

                        // The note carries the error to the receiver; successful broadcasts leave
                        // the entry's note as it was.
                        readOpItem.setNote(errorMsg);
                        broadcastResult(context, readOpItem, category);
                    }
                }
            } else {
                Log.d(FILE_DOWNLOAD_TASK_NAME, "SKIP downloading (" + category + ") " + filePath);
                noDlCount++;
            }
        }

        // totalSize / 1024 is integer division, e.g. 1500 bytes logs as 1 KB; requested minus dl
        // count and skip count gives the number of failures.
        Log.i(FILE_DOWNLOAD_TASK_NAME, "Total downloaded (" + category + ") size: " + totalSize / 1024 +
                " KB, dl count: " + count + ", skip count: " + noDlCount + ", requested " + readOperations.size());
    }

}
