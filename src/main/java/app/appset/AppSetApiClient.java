/*
 * Requests App Set ID info through the base API client. The static block builds one shared
 * ApiDefinition, which every instance passes to the base constructor. getAppSetIdInfo checks Play
 * services availability first, and only if that passes does it build and submit a task call.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import api.ApiClientBase;
import api.ApiSettings;
import api.EmptyOptions;

import apidef.ApiDefinition;

import appsetid.AppSetFeatures;
import appsetid.AppSetIdSource;

import keys.ApiClientKey;

import logging.Logger2;

import playservices.ApiFeature;
import playservices.ServicesAvailability;

import session.SessionChecker;

import taskcall.TaskCallBuilder;

import tasks.TaskResult;

public final class AppSetApiClient extends ApiClientBase implements AppSetIdSource {
    public static final ApiDefinition API;
    public final Context context;
    public final ServicesAvailability availability;

    static {
        final ApiClientKey clientKey = new ApiClientKey(14);
        final ClientBuilder clientBuilder = new ClientBuilder(0);
        API = new ApiDefinition("AppSet.API", clientBuilder, clientKey);
    }

    public AppSetApiClient(Context context, ServicesAvailability availability) {
        super(context, null, API, EmptyOptions.INSTANCE, ApiSettings.DEFAULT);
        this.context = context;
        this.availability = availability;
    }

    @Override
    public final TaskResult getAppSetIdInfo() {
        // 212800000 is the same minimum value that AppSetServiceClient returns from
        // getMinApkVersion; any nonzero result counts as a failed check.
        int status = this.availability.checkAvailability(this.context, 212800000);
        if (status != 0) {
            // Returns at once with an already-failed task carrying status code 17, so no call is
            // submitted.
            return Logger2.forFailure(new ApiException(new Status(17, null, null, null)));
        }

        final TaskCallBuilder builder = new TaskCallBuilder();
        builder.features = new ApiFeature[]{AppSetFeatures.APP_SET_ID};
        // The executor wraps this client itself.
        builder.executor = new SessionChecker(this);
        builder.autoResolve = false;
        builder.methodKey = 27601;
        // The built call goes to the base class through submitCall, and its task is returned
        // unchanged.
        return submitCall(0, builder.build());
    }
}
