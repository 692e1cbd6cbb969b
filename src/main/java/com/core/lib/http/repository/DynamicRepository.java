/*
 * Singleton that publishes a dynamic: it reads the picture files, base64-encodes them into a JSON
 * body with the text, posts that to dynamic/publish and parses the reply as the new dynamic's id.
 */
package com.core.lib.http.repository;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.lib.http.Api.ApiClient;
import com.base.lib.util.FileUtils;

import java.util.List;

import io.reactivex.Observable;

/** Dynamics: publishing one with its pictures. */
public class DynamicRepository {
    private static final DynamicRepository INSTANCE = new DynamicRepository();

    public static DynamicRepository getInstance() {
        return INSTANCE;
    }

    /** Sends the text and the picture files (base64) and gives the new dynamic's id. */
    public Observable<Long> publish(String content, List<String> photos) {
        // defer puts off reading the files until subscription and repeats it for each subscriber;
        // a failed read or a null list reaches the subscriber as onError instead of being thrown
        // here.
        return Observable.defer(() -> {
            JSONArray pictures = new JSONArray();
            // An empty list sends an empty pictures array.
            for (String photo : photos) {
                pictures.add(FileUtils.readBase64(photo));
            }
            JSONObject request = new JSONObject();
            request.put("content", content);
            request.put("pictures", pictures);
            return ApiClient.<Long>post("dynamic/publish", request, Long.class);
        });
    }
}
