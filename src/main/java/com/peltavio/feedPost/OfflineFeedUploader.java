package com.peltavio.feedPost;

import com.google.gson.Gson;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the posts queued as "pending" rows (insertOfflineFeedToDB) through V2Feeds/saveFeed2.
 * Photos and files that are local go up as parts "file0", "file1"... in the order photos then files.
 * A sent row is marked "sent"; a failed one goes back to "pending" for the next try.
 */
public class OfflineFeedUploader {

    public interface FeedSentListener {
        void onFeedSent();
    }

    /**
     * Told after each post the server took, e.g. to refresh the feed list.
     */
    public static FeedSentListener listener;

    public static void sendPending() {
        if (AppUtils.databaseHandler == null || AppUtils.sharedpreferences == null) {
            return;
        }
        List<String[]> pendingFeeds = AppUtils.databaseHandler.getOfflineFeeds(AppUtils.sharedpreferences.getString("userId", ""), "pending");
        for (String[] pendingFeed : pendingFeeds) {
            send(Long.parseLong(pendingFeed[0]), pendingFeed[1]);
        }
    }

    private static void send(final long uniqueId, String json) {
        FeedPost feedPost = new Gson().fromJson(json, FeedPost.class);
        List<FeedPhoto> attachments = new ArrayList<>(feedPost.getFeedPhotoList());
        attachments.addAll(feedPost.getFeedFileList());
        List<MultipartBody.Part> files = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).getPath() != null && new File(attachments.get(i).getPath()).exists()) {
                files.add(AppUtils.prepareFilePart("file" + i, attachments.get(i).getPath()));
            }
        }
        AppUtils.databaseHandler.updateOfflineFeedStatus(uniqueId, "sending");
        PeltavioRestClient.getInstance().getApiService().postData(json, files).enqueue(new Callback<FeedPostResponse>() {
            @Override
            public void onResponse(Call<FeedPostResponse> call, Response<FeedPostResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    AppUtils.databaseHandler.updateOfflineFeedStatus(uniqueId, "sent");
                    if (listener != null) {
                        listener.onFeedSent();
                    }
                } else {
                    AppUtils.databaseHandler.updateOfflineFeedStatus(uniqueId, "pending");
                }
            }

            @Override
            public void onFailure(Call<FeedPostResponse> call, Throwable t) {
                AppUtils.databaseHandler.updateOfflineFeedStatus(uniqueId, "pending");
            }
        });
    }
}
