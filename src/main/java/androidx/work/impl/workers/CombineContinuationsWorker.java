/*
 * Runs as a background work step that hands its input data back unchanged as a successful result,
 * so the output of one step passes straight through to the next.
 */
package androidx.work.impl.workers;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import work.InputData;
import work.SuccessResult;
import work.WorkerResult;

/**
 * Forwards its input data unchanged as its successful output.
 */

public class CombineContinuationsWorker extends Worker {

    public CombineContinuationsWorker(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final WorkerResult doWork() {
        InputData output = getInputData();
        return new SuccessResult(output);
    }
}
