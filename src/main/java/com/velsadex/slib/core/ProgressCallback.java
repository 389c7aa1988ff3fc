/*
 * Callback for the progress check that runs before an SDataTask entry's main job. onResult reads
 * the progress and shows a waiting view when it reaches 100. It then marks the owner WORKING, logs
 * the value and submits the main job to the owner's worker, using the entry's priority as the task
 * id and resultCallback for the outcome. A progress error finishes the entry with code 2, as
 * ResultCallback does.
 */
package com.velsadex.slib.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityConstantClickListener;
import com.velsadex.slib.widget.SAnimColorBar;

public class ProgressCallback extends TaskRunner.TaskCallback {
    public final Job job;
    public final TaskRunner.TaskCallback resultCallback;
    public final SDataTask.TaskEntry callback;
    public final SDataTask owner;

    public ProgressCallback(SDataTask owner, SDataTask.TaskEntry callback, Job job, TaskRunner.TaskCallback resultCallback) {
        this.callback = callback;
        this.job = job;
        this.resultCallback = resultCallback;
        this.owner = owner;
    }

    @Override
    public final void onResult(Object data) {
        // A non-Integer progress counts as 0. Example: 100 adds the view and passes delay 1000, so
        // TaskRunner holds back the main job's result until at least 1000 ms after submission.
        // With 40, no view is added and the delay is 0.
        int delay = 0;
        int value = 0;
        if (data instanceof Integer) {
            value = (Integer) data;
        }

        if (value >= 100) {
            showProgressView();
            delay = 1000;
        }

        owner.state = SDataTask.SDataTaskState.WORKING;
        owner.log(callback, "CHECK " + value);
        owner.worker.execute(callback.priority, job, resultCallback, delay);
    }

    /**
     * Does nothing if the entry has no target view or its reference returns null. Otherwise the
     * inflated view is tagged "SDataTask" and appended to the container.
     */
    private void showProgressView() {
        ViewGroup container = null;
        if (callback.targetView != null) {
            container = (ViewGroup) callback.targetView.get();
        }
        if (container != null) {
            String mesTag = callback.tag;

            Context context = container.getContext();
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.slib_lay_data_task, container, false);
            if (view != null) {
                view.setOnClickListener(new ActivityConstantClickListener(3));
                TextView tv = view.findViewById(R.id.slib_dtk_tv_info);
                // A null or empty tag falls back to the preparing-data string.
                if (mesTag == null || mesTag.isEmpty()) {
                    tv.setText(context.getString(R.string.slib_preparing_data));
                } else {
                    tv.setText(mesTag);
                }
                SAnimColorBar bar = view.findViewById(R.id.slib_dtk_acb_bar);
                bar.highlightColor = context.getColor(R.color.colorDatTskBarHit);
                bar.baseColor = context.getColor(R.color.colorDatTskBarBase);
                // The colors are set by plain field writes, so invalidate is needed to redraw the
                // bar with them.
                bar.invalidate();
            }

            if (view != null) {
                view.setTag("SDataTask");
                container.addView(view);
            }
        }
    }

    @Override
    public final void onError(Exception e) {
        e.getMessage();
        SDataTask.finish(owner, callback, 2, e);
    }
}
