/*
 * Retrofit description of the backend's REST calls. It creates and updates a session, uploads the
 * session's coordinate points, lists content for an organization, and reports a content URL within
 * a session. Each method returns an unexecuted Call, so the caller chooses synchronous or
 * asynchronous execution. The sessionId argument fills the path placeholder, and the Retrofit
 * instance's converter serializes the bodies.
 */
package com.pelvilix.frameworktb.services;

import com.google.gson.JsonObject;
import com.pelvilix.frameworktb.model.TBSessionPoints;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.frameworktb.model.request.TBSimpleBody;
import com.pelvilix.frameworktb.model.request.URLReported;
import com.pelvilix.frameworktb.model.response.Session;
import com.pelvilix.frameworktb.session.TBSessionConfiguration;

import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EndPointService {

    @POST("/session")
    Call<Session> addSession(@Body TBSimpleBody bodyRequest);

    /**
     * The response type is Void, so only the HTTP status is available to the caller.
     */
    @PUT("/session/{sessionId}/coordinates")
    Call<Void> sendPoints(@Path(value = "sessionId") String sessionId, @Body Collection<TBSessionPoints> tbSessionPoints);

    @PUT("/session/{sessionId}")
    Call<JsonObject> updateSession(@Path(value = "sessionId") String sessionId, @Body TBSessionConfiguration tbSessionConfiguration);

    /**
     * privateVideo is sent as the query parameter named private.
     */
    @GET("/content")
    Call<List<TBVideoAsset>> getAllVideos(@Query("organizationId") String organizationId, @Query("private") boolean privateVideo);

    @POST("/session/content/{sessionId}")
    Call<JsonObject> videoReported(@Path(value = "sessionId") String sessionId, @Body URLReported objectReported);

}
