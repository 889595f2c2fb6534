/*
 * Writes a list of StampIssueBo objects to the local database through the issue DAO's insertAll.
 * saveIssues rejects a null or empty list, opens the database and runs the upsert.
 * loadInBackground just calls saveIssues and always gets null back.
 */
package com.alnelix.stampstory.download;

import android.content.Context;
import android.util.Log;

import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.exception.WrappedException;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.model.entity.StampIssue;

import java.util.ArrayList;
import java.util.List;

public class IssueSaver extends ConfigAwareLoader {

    private AppDatabase database = null;

    private List<StampIssueBo> issues = null;

    private boolean withProducts = false;

    public IssueSaver(Context context, List<StampIssueBo> issues) {
        super(context);
        this.issues = issues;
    }

    private List<StampIssueBo> upsertIssues() throws WrappedException {
        Log.i("StampIssueSaver", "Saving stamp isues... Count: " + issues.size());

        List<StampIssue> entities = new ArrayList<>();

        for (StampIssueBo stampIssueBo : issues) {
            // Each StampIssueBo goes straight into a List<StampIssue>, so the business object is
            // stored as the entity itself, with no conversion.
            entities.add(stampIssueBo);
        }

        try {
            database.getStampIssueDao().insertAll(entities);
        } catch (Exception ex) {
            String errText;

            if (ex.getCause() == null) {
                errText = "StampIssueDao upsertAll exception: " + ex;
            } else {
                errText = "StampIssueDao upsertAll exception: " + ex.getCause();
            }

            Log.e("StampIssueSaver", errText);
            throw new WrappedException(errText, ex);
        }

        return this.issues;
    }

    public Void saveIssues() {
        if (issues == null || issues.size() == 0) {
            Log.e("StampIssueSaver", "Input stamp issue list is either null or empty.");
            return null;
        }

        // Must come before upsertIssues, which dereferences the database field.
        database = AppDatabase.getInstance(getContext());

        try {
            upsertIssues();
        } catch (WrappedException ex) {
            // After a failed write the list is dropped, so a repeated call takes the null branch
            // above and only logs.
            issues = null;
        }

        return null;
    }

    @Override
    public Object loadInBackground() {
        return saveIssues();
    }
}
