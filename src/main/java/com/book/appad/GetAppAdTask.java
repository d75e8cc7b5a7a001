/*
 * Fetches the promoted-app list with a blocking GET and parses the JSON array into AppAd objects
 * with Gson, returning an empty list instead of null.
 */
package com.book.appad;

import com.cyrinix.book.NetworkService;
import com.cyrinix.book.log.LogService;
import com.cyrinix.book.task.BaseTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the promoted apps from FIREBASE_URL + "apps.json".
 */
class GetAppAdTask extends BaseTask<Void, Void, List<AppAd>> {
    private static final String FIELD_APPS = "apps";

    GetAppAdTask(BaseTask.OnCallbackHandler<List<AppAd>> handler) {
        super(handler);
    }

    @Override
    protected List<AppAd> doExecute(Void... params) throws Exception {
        // A failed connection or an answer outside 2xx throws IOException from NetworkService,
        // which doExecute passes on uncaught.
        String json = NetworkService.requestGet(LogService.FIREBASE_URL + FIELD_APPS + ".json");
        List<AppAd> result = new Gson().fromJson(json, new TypeToken<List<AppAd>>() {}.getType());
        // "null" means the backend lists no apps.
        return result == null ? new ArrayList<AppAd>() : result;
    }
}
