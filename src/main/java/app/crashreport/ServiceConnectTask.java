/*
 * Runnable that asks the event database held by ServiceLocator whether the owner's context, key
 * and tag are connected. If they are not, it calls connect with the same three values and does
 * nothing else; if they are, it wraps the owner in an ActivityRef and hands that to the executor.
 * The mode only picks the ActivityRef code: mode 0 gives 4 and any other mode gives 3.
 */
package app.crashreport;

import android.content.Context;

import com.google.android.gms.internal.ads.c61;

import services.ServiceLocator;

public final class ServiceConnectTask implements Runnable {

    public final int mode;
    public final JobKeys owner;
    public final c61 executor;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ServiceLocator host = ServiceLocator.INSTANCE;
                EventDatabase5 database = host.eventDatabase;
                JobKeys ownerKeys = this.owner;
                Context context = ownerKeys.context;
                if (!database.isConnected(context, ownerKeys.key, ownerKeys.tag)) {
                    EventDatabase5 database2 = host.eventDatabase;
                    database2.connect(ownerKeys.context, ownerKeys.key, ownerKeys.tag);
                } else {
                    // Example: with mode 0 and an existing connection, ActivityRef(owner, 4) runs
                    // on the executor; without a connection, only connect is called.
                    ActivityRef task = new ActivityRef(this.owner, 4);
                    this.executor.execute(task);
                }
                break;
            default:
                ServiceLocator host2 = ServiceLocator.INSTANCE;
                EventDatabase5 database3 = host2.eventDatabase;
                JobKeys ownerKeys2 = this.owner;
                Context context2 = ownerKeys2.context;
                if (!database3.isConnected(context2, ownerKeys2.key, ownerKeys2.tag)) {
                    EventDatabase5 database4 = host2.eventDatabase;
                    database4.connect(ownerKeys2.context, ownerKeys2.key, ownerKeys2.tag);
                } else {
                    // Here every mode other than 0, negative values included, uses code 3.
                    ActivityRef task2 = new ActivityRef(this.owner, 3);
                    this.executor.execute(task2);
                }
                break;
        }
    }

    /**
     * The mode is the last constructor argument, even though it is the first field.
     */
    public ServiceConnectTask(JobKeys jobKeys, c61 executor, int mode) {
        super();
        this.mode = mode;
        this.owner = jobKeys;
        this.executor = executor;
    }
}
